/*
 * Converts a parsed comments payload into model lists, stamping each LiveComment with the room id
 * passed in. Each list stays null unless the payload has at least one entry of that kind, so
 * callers must null-check rather than test for emptiness. A null payload leaves all four lists
 * null.
 */
package live.comment.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论返回体
 */
public class LiveCommentsResponse {
  public List<LiveComment> comments;
  public List<LZModelsPtlbuf.propOffsetCast> casts;
  public List<LZModelsPtlbuf.entryLiveCast> entryCasts;
  public List<LZModelsPtlbuf.enterLiveRoomNotice> enterNotices;

  public LiveCommentsResponse(LZModelsPtlbuf.responseLiveCommentsData data, long liveId) {
    if (data != null) {
      if (data.getLiveCommentsCount() > 0) {
        comments = new ArrayList<>();
        for (LZModelsPtlbuf.liveComment c : data.getLiveCommentsList()) {
          LiveComment comment = new LiveComment(c);
          comment.liveId = liveId;
          comment.bubbleEffectId = comment.bubbleEffectId;
          comments.add(comment);
        }
      }
      if (data.getCastsCount() > 0) {
        // The proto lists are stored as returned, without conversion to model types.
        casts = data.getCastsList();
      }

      if (data.getEntryCastsCount() > 0) {
        entryCasts = data.getEntryCastsList();
      }

      if (data.getEnterNoticeCount() > 0) {
        enterNotices = data.getEnterNoticeList();
      }

    }
  }
}
