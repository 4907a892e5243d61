/*
 * Copies a protobuf comment-effect message into plain public fields. Each field is taken only when
 * the message reports it present, so absent ones keep Java defaults: 0 for the ids and color, null
 * for the image.
 */
package live.comment.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

public class CommentEffect {

  public long textColor;
  public long bubbleEffectId;
  public String commentBgImage;

  public CommentEffect(LZModelsPtlbuf.liveCommentEffect comment) {
    if (comment.hasTextColor()) {
      this.textColor = comment.getTextColor();
    }
    if (comment.hasBubbleEffectId()) {
      this.bubbleEffectId = comment.getBubbleEffectId();
    }
    if (comment.hasCommentBGImage()) {
      this.commentBgImage = comment.getCommentBGImage();
    }

  }
}
