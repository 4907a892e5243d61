/*
 * Serves as the chat data source for the current live. It fetches comment properties by id through
 * LiveCommentSync, and it builds a highlighted comment that carries the current user's details.
 * observeComment wraps getCurrentComment, so a new comment is built for each subscriber.
 */
package app.live.comment.model;

import com.alletec.redmarch.base.models.bean.base.Photo;
import com.alletec.redmarch.base.models.bean.base.SimpleUser;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.model.LiveUser;
import live.comment.model.LiveComment;
import live.chat.contract.ChatContract;
import h.d0.live.comments.LiveCommentSync;
import live.fchannel.base.BaseModel;
import live.emotion.model.LiveUserCache;
import app.session.store.LoginManager;
import app.session.store.UserSession;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class LiveCommentRepository extends BaseModel implements ChatContract.ChatDataSource {

    @Override
    public Observable<List<LZModelsPtlbuf.generalCommentProperty>> fetchCommentProperties(List<Long> commentIds) {
        // The sync runs on the io scheduler and its results arrive on the Android main thread.
        return LiveCommentSync.INSTANCE.syncComments(getLiveId(), commentIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public LiveComment getCurrentComment() {
        LiveComment mine = new LiveComment();
        mine.liveId = getLiveId();
        mine.highlighted = true;
        UserSession session = LoginManager.getSession();
        // Without a session or a logged-in user the id falls back to 0, and that id is still
        // looked up in LiveUserCache.
        long id = session != null && session.isLogin() ? session.getUserId() : 0;
        LiveUser user = LiveUserCache.getInstance().getLiveUser(id);
        // On a cache miss the user is built from a fresh SimpleUser instead.
        if (user == null) {
            user = createUserInfo(id);
        }
        mine.user = user;
        return mine;
    }


    @Override
    public Observable<LiveComment> observeComment() {
        return Observable.create(new ObservableOnSubscribe<LiveComment>() {
            @Override
            public void subscribe(ObservableEmitter<LiveComment> emitter) throws Exception {
                // Emits exactly one comment and then completes; the session is read when a
                // subscriber arrives, not when the Observable is created.
                emitter.onNext(getCurrentComment());
                emitter.onComplete();
            }
        });
    }

    private LiveUser createUserInfo(long userId) {
        LiveUser user = new LiveUser(userId);
        SimpleUser u = new SimpleUser(userId);
        user.name = u.name;
        user.gender = u.gender;
        // The portrait is copied only when both the portrait and its thumb are non-null; otherwise
        // user.portrait keeps whatever the LiveUser constructor gave it.
        if (null != u.portrait) {
            Photo.Image image = u.portrait.thumb;
            if (image != null) {
                user.portrait = image.file;
            }
        }
        return user;
    }
}
