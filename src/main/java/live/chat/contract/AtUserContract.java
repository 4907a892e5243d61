/*
 * Groups the interfaces behind mentioning users in live comments. A source selects, clears and
 * searches users to mention, and a presenter adds checks on a comment and insertion of a name. A
 * listener receives the outcomes of sending a comment, and an empty marker extends ApiRequest.
 * Only declarations appear here, so behaviour lies with the implementations.
 */
package live.chat.contract;

import live.fchannel.base.BasePresenter;

import com.alletec.redmarch.base.models.bean.base.AtUser;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.model.LiveUser;
import live.comment.model.LiveComment;
import h.d0.live.comments.scene.SendCommentScene;
import app.live.comment.response.CommentResponseHolder;

import app.live.callback.Callback;
import live.fchannel.base.ApiRequest;
import live.fchannel.base.BasePresenter;

import java.util.List;

public interface AtUserContract {

    interface AtUserSource extends BasePresenter{


        void onUserSelected(LiveUser liveUser);

        void clearUsers();

        List<AtUser> searchAtUsers(String data);
    }

    /**
     * Extends BasePresenter both directly and through AtUserSource, which Java allows without
     * conflict.
     */
    interface AtUserPresenter extends BasePresenter, AtUserSource {

        /**
         * Both checks report their Boolean result through the callback instead of returning it.
         */
        void checkAtUser(LiveComment comment, Callback<Boolean> callback);

        void verifyAtUser(LiveComment comment, Callback<Boolean> callback);

        void insertAtUser(String atName, int cursor);

        void onAtUserAdded(LiveComment comment);
    }

    interface CommentActionListener {
        void onSendResult(SendCommentScene scene, CommentResponseHolder responseHolder);

        void onSendFailed(SendCommentScene scene);

        void onCommentPrepared(LiveComment needSendComment);

        void onCommentUpdated(LiveComment needSendComment);

        void onImageDialog(String code, LZModelsPtlbuf.imageDialog imageDialog);
    }


    interface AtUserMarker extends ApiRequest{

    }
}
