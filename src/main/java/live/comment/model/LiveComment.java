/*
 * Models one live-room comment as a list item, built either empty or from a protobuf liveComment
 * message. The proto constructor copies each optional field only when present, wraps nested
 * messages in their own model types, and flattens the multi-image extras into CommentImages
 * entries. Fields such as liveId, sequence, count and stage keep their defaults in that
 * constructor; LiveCommentsResponse sets liveId afterward. The flag helpers read the type field
 * against CommentFlags bit values.
 */
package live.comment.model;

import app.model.LiveUser;
import com.alletec.redmarch.base.models.bean.base.AtUser;
import com.alletec.redmarch.base.models.bean.base.DetailImage;
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import common.list.adapter.ListItem;
import live.emotion.model.EmotionMessage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class LiveComment implements ListItem {

  public long id;
  public long createTime;
  public boolean pinned = false;
  public boolean highlighted = false;
  public boolean deleted = false;
  public boolean anonymous = false;
  public long sequence = 0;
  public int count = 0;
  public int stage = 0;

  /**
   * Holds a CommentFlags value or combination; isGlobal compares the whole value for equality,
   * while hasHighlightFlag tests a single bit.
   */
  public int type;

  public long liveId;
  public long targetId;
  public String extra;
  public String pageAction;

  public long bubbleEffectId;

  public String content;

  public int styleType;

  public CommentEffect effect;

  public DetailImage image;
  public LiveUser user;
  public EmotionMessage emotion;

  public List<AtUser> atUsers;
  public List<CommentImages> extraImages = new ArrayList<>();

  public BaseMedia media;

  /**
   * Content-kind codes 1 to 3; SOURCE retention keeps only the constants at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface CommentKind {
    int KIND_TEXT = 0X01;
    int KIND_EMOTION = 0X02;
    int KIND_IMAGE = 0X03;
  }

  public static final int STATUS_NONE = 0x00;
  public static final int STATUS_SENDING = 0x01;
  public static final int STATUS_SENT = 0x02;

  public static final int MODE_ONE = 1;
  public static final int MODE_TWO = 2;
  public static final int MODE_THREE = 3;

  /**
   * Returns 0 when no effect was parsed, so callers need no null check.
   */
  public long getEffectTextColor() {
    if (effect == null) {
      return 0;
    }
    return effect.textColor;
  }

  /**
   * Uses exact equality, so a type of 33 (SPECIAL | ANONYMOUS) returns false, unlike the bit test
   * in hasHighlightFlag.
   */
  public boolean isGlobal() {
    return type == CommentFlags.SPECIAL;
  }

  /**
   * True when either a proto image or a picked media item is attached; an emotion alone does not
   * count.
   */
  public boolean hasMedia() {
    return image != null || media != null;
  }

  /**
   * Tests only the HIGHLIGHTED bit (4), so types such as 5 (HIGHLIGHTED | ANONYMOUS) or 20
   * (HIGHLIGHTED | SYSTEM) also return true.
   */
  public boolean hasHighlightFlag() {
    return (type & CommentFlags.HIGHLIGHTED) > 0;
  }

  public LiveComment() {

  }

  public LiveComment(LZModelsPtlbuf.liveComment liveComment) {
    // The effect is parsed here and its bubble id is copied again further down; with no effect,
    // effect stays null and bubbleEffectId stays 0.
    if (liveComment.hasCommentEffect()) {
      effect = new CommentEffect(liveComment.getCommentEffect());
    }

    if (liveComment.hasContent()) {
      this.content = liveComment.getContent();
    }


    if (liveComment.hasCreateTime()) {
      this.createTime = liveComment.getCreateTime();
    }

    if (liveComment.hasId()) {
      this.id = liveComment.getId();
    }

    if (liveComment.hasType()) {
      this.type = liveComment.getType();
    }

    if (liveComment.hasImage()) {
      image = new DetailImage(liveComment.getImage());
    }

    if (liveComment.hasUser()) {
      this.user = new LiveUser(liveComment.getUser());
    }


    if (liveComment.hasEmotionMsg()) {
      emotion = EmotionMessage.fromProto(liveComment.getEmotionMsg());
    }


    // Reads the bubble id straight from the proto; if the effect lacks it, the getter yields the
    // proto's default value.
    if (liveComment.hasCommentEffect()) {
      this.bubbleEffectId = liveComment.getCommentEffect().getBubbleEffectId();
    }

    if (liveComment.hasPageAction()) {
      this.pageAction = liveComment.getPageAction();
    }

    // Each entry becomes one CommentImages holding its index and its image strings in proto order,
    // appended to extraImages in list order.
    if (liveComment.getMultiImgeExtraList() != null
        && !liveComment.getMultiImgeExtraList().isEmpty()) {
      for (LZModelsPtlbuf.multiImgeData multiImageData : liveComment.getMultiImgeExtraList()) {
        CommentImages commentImages = new CommentImages();
        commentImages.index = multiImageData.getIndex();
        for (int i = 0; i < multiImageData.getImagesCount(); i++) {
          commentImages.images.add(multiImageData.getImages(i));
        }
        extraImages.add(commentImages);
      }
    }
  }
}
