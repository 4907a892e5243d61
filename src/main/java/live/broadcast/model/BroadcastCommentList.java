/*
 * Converts a broadcast comments response into a list of BroadcastComment, one per message, in the
 * order received.
 */
package live.broadcast.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.List;

public class BroadcastCommentList {

    public List<BroadcastComment> comments = new ArrayList<>();

    /**
     * An empty comment list gives an object whose comments list is empty rather than null; each
     * entry goes through BroadcastComment.fromProto.
     */
    public static BroadcastCommentList fromProto(LZModelsPtlbuf.responseLiveBroadcastCommentsData broadcastCommentsData) {
        BroadcastCommentList broadcastCommentList = new BroadcastCommentList();

        if (broadcastCommentsData.getBroadcastCommentsCount() > 0) {
            for (LZModelsPtlbuf.broadcastComment comment : broadcastCommentsData.getBroadcastCommentsList()) {
                BroadcastComment broadcastComment = BroadcastComment.fromProto(comment);
                broadcastCommentList.comments.add(broadcastComment);
            }
        }
        return broadcastCommentList;
    }


}
