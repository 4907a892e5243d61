/*
 * Drives the fChannel edit screen: it loads the channel's edit info and the user's public live
 * tags, saves edited info, and reacts to image upload results from EventBus. Each server call goes
 * through FChannelInfoModel on the RxJava IO scheduler and is observed on the Android main thread,
 * where a BaseObserver bound to this presenter hands results to the view. init has to run first so
 * the upload events reach this object, and onDestroy unregisters it and releases the model. The
 * upload handlers act only on events whose upload id equals uploadTaskId, and reuse position as
 * the photo slot.
 */
package live.fchannel.edit;

import android.content.Context;

import com.alletec.redmarch.common.models.bean.PhotoUpload;
import com.alletec.redmarch.live.fChannel.bean.PubLiveTag;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

import app.client.main.common.upload.event.ImageUploadFailEvent;
import app.client.main.common.upload.notice.ImageUploadSuccessEvent;
import app.util.PromptUtils;
import live.fchannel.base.BaseObserver;
import live.fchannel.base.BasePresenter2;
import live.channel.model.ChannelEditInfo;
import live.fchannel.FChannelInfoModel;
import live.fchannel.contract.PhotoInfoContract;
import app.session.store.LoginManager;
import app.common.lib.upload.UploadManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FChannelEditPresenter extends BasePresenter2
        implements PhotoInfoContract.PhotoInfoPresenter {


    @NotNull
    public final PhotoInfoContract.PhotoInfoView view;
    public final long fChannelId;
    public final FChannelInfoModel model;

    /**
     * Photo slot for the current upload; it starts at 1, each uploadPhoto call overwrites it, and
     * it is passed back to uploadMedia when a matching upload succeeds.
     */
    public int position;
    /**
     * Id that the upload success and failure handlers compare each event's uploadId with; events
     * for other uploads are logged and otherwise ignored.
     */
    public long uploadTaskId;

    @NotNull
    public final PhotoInfoContract.PhotoInfoView getView() {
        return view;
    }

    public final long getFChannelId() {
        return fChannelId;
    }

    /**
     * The model is created here and owned by this presenter, which releases it in onDestroy.
     */
    public FChannelEditPresenter(@NotNull PhotoInfoContract.PhotoInfoView mView, long fChannelId) {
        super();
        this.view = mView;
        this.fChannelId = fChannelId;
        this.model = new FChannelInfoModel();
        this.position = 1;
    }


    private final PhotoUpload buildPhotoUpload(LZModelsPtlbuf.uploadWrap uploadWrap, LZModelsPtlbuf.photoReqUpload photoReqUpload) {
        PhotoUpload photoUpload = new PhotoUpload();
        photoUpload.uploadId = uploadWrap.getId();
        photoUpload.width = photoReqUpload.getWidth();
        photoUpload.height = photoReqUpload.getHeight();
        photoUpload.format = photoReqUpload.getFormat();
        photoUpload.size = photoReqUpload.getSize();
        photoUpload.createTime = (int) (System.currentTimeMillis() / 1000);
        photoUpload.uploadPath = photoReqUpload.getUrl();
        photoUpload.timeout = System.currentTimeMillis() + (uploadWrap.getTimeout() * 1000L);
        photoUpload.type = uploadWrap.getType();
        LoginManager.getInstance().getUserId();
        if (photoUpload.type == 0) {
            Logz.tag("fChannel-edit").info("add to LzUploadManager");
            UploadManager.getInstance().addUpload(photoUpload, false, false);
        }
        return photoUpload;
    }

    private final void beginImageUpload(LZModelsPtlbuf.uploadWrap uploadWrap, LZModelsPtlbuf.photoReqUpload photoReqUpload) {
        if (photoReqUpload == null) {
            return;
        }
        uploadTaskId = uploadWrap.getId();
        PhotoUpload photoUpload = buildPhotoUpload(uploadWrap, photoReqUpload);
        Logz.tag("fChannel-edit").info("beginUploadImg galleryId=" + photoUpload.galleryId + "; photoGroupId=" + photoUpload.photoGroupId
                + "；mTaskId=" + uploadTaskId + " ");
    }

    private final void uploadMedia(final int position, final BaseMedia media, final long uploadTaskId) {
    }

    /**
     * Sends editInfo for this fChannelId and reports the outcome on the main thread. A server
     * prompt, when present, is shown before the result code is checked; rcode 0 calls showLoading
     * on the view, and any other code passes the response's audit-replaced text to showTitle.
     * onSaveDone runs from onComplete, after the base observer's own completion step.
     */
    @Override
    public void saveInfo(@NotNull ChannelEditInfo editInfo) {
        model.editInfo(fChannelId, editInfo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo>(this) {

                    @Override
                    public void onSuccess(@NotNull LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo responseLiveFChannelEditInfo) {
                        if (responseLiveFChannelEditInfo.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(responseLiveFChannelEditInfo.getPrompt());
                        }
                        if(responseLiveFChannelEditInfo.getRcode() == 0) {
                            FChannelEditPresenter.this.getView().showLoading();
                        } else {
                            FChannelEditPresenter.this.getView().showTitle(responseLiveFChannelEditInfo.getAuditReplacedText());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        FChannelEditPresenter.this.getView().onSaveDone();
                    }

                });
    }

    /**
     * Records photoId in position so the success handler can later reuse the same slot.
     */
    @Override
    public void uploadPhoto(int photoId, @NotNull BaseMedia imageMedia) {
        position = photoId;
        uploadMedia(photoId, imageMedia, 0);
    }

    /**
     * The isRegistered check keeps repeated init calls from registering twice, which greenrobot
     * EventBus rejects with an exception.
     */
    @Override
    public void init(@Nullable Context context) {
        super.init(context);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Starts two independent requests: the edit info for fChannelId, then the public live tags for
     * userId. The tag request is issued right away without waiting for the info result, so the
     * view can receive showInfo and showTags in either order.
     */
    @Override
    public void loadInfo(long userId) {
        model.fetchInfo(fChannelId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo>(this) {

                    @Override
                    public void onSuccess(@NotNull LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo responseLiveFChannelGetInfo) {
                        // The view gets info only when rcode is 0 and the response carries edit
                        // info, which ChannelEditInfo.Companion.fromProto converts; a nonzero
                        // rcode or missing info only hides the loading indicator.
                        if(responseLiveFChannelGetInfo.getRcode() == 0 && responseLiveFChannelGetInfo.hasFChannelEditInfo()) {
                            PhotoInfoContract.PhotoInfoView infoView = FChannelEditPresenter.this.getView();
                            ChannelEditInfo.Companion companion = ChannelEditInfo.Companion;
                            LZModelsPtlbuf.fChannelEditInfo protoInfo = responseLiveFChannelGetInfo.getFChannelEditInfo();
                            infoView.showInfo(companion.fromProto(protoInfo));
                        } else {
                            FChannelEditPresenter.this.getView().hideLoading();
                        }
                    }


                    @Override
                    public void onComplete() {
                        super.onComplete();
                        FChannelEditPresenter.this.getView().onSaveDone();
                    }
                });

        loadPubLiveTags(userId);
    }


    /**
     * Unregisters from EventBus before releasing the model so upload events stop reaching this
     * presenter; the guard lets onDestroy run even without a prior init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        this.model.onDestroy();
    }

    /**
     * Fetches the public live tags for userId and shows them on the view. Any prompt is shown
     * first; on rcode 0 each proto tag is converted with PubLiveTag.from and null results are
     * dropped, so three tags with one unconvertible give a list of two, and an empty response
     * gives showTags an empty list. A nonzero rcode hides the loading indicator instead.
     */
    private final void loadPubLiveTags(long userId) {
        model.getPubliveTag(userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag>(this) {

                    @Override
                    public void onSuccess(@NotNull LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag responseLiveFChannelPubliveTag) {

                        if (responseLiveFChannelPubliveTag.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(responseLiveFChannelPubliveTag.getPrompt());
                        }
                        if(responseLiveFChannelPubliveTag.getRcode() == 0 && responseLiveFChannelPubliveTag.getPubTagNamesList() != null) {
                            List<PubLiveTag> list = new ArrayList<>();
                            for (LZModelsPtlbuf.pubLiveTag it : responseLiveFChannelPubliveTag.getPubTagNamesList()) {
                                PubLiveTag pubLiveTag = PubLiveTag.from(it);
                                if (pubLiveTag != null) {
                                    list.add(pubLiveTag);
                                }
                            }
                            FChannelEditPresenter.this.getView().showTags(list);
                        } else {
                            FChannelEditPresenter.this.getView().hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        FChannelEditPresenter.this.getView().onSaveDone();
                    }

                });
    }


    /**
     * Runs on the main thread for every failed image upload; each one is logged at debug level,
     * but only the upload whose uploadId equals uploadTaskId clears the view title through
     * showTitle(null). A null upload in the event is logged as null and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventUploadImageFail(@NotNull ImageUploadFailEvent event) {
        BaseUpload upload = event.upload;
        Logz.tag("fChannel-edit").debug("imgUpload onEventUploadImageFail uploaId = " + (upload != null ? upload.uploadId : null));
        if (upload != null && upload.uploadId == uploadTaskId) {
            Logz.tag("fChannel-edit").info("onEventUploadImageFail uploadId = " + upload.uploadId + "; localId = " + upload.localId);
            view.showTitle(null);
        }
    }

    /**
     * Main-thread handler for finished image uploads; a matching uploadId makes it call
     * uploadMedia with the stored position, no media and the same task id, while other uploads are
     * only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventUploadImageSuccess(@NotNull ImageUploadSuccessEvent event) {
        BaseUpload upload = event.upload;
        Logz.tag("fChannel-edit").debug("imgUpload onEventUploadImageSuccess uploaId = " + (upload != null ? upload.uploadId : null));
        if (upload != null && upload.uploadId == uploadTaskId) {
            Logz.tag("fChannel-edit").info("onEventUploadImageSuccess uploaId = " + upload.uploadId + "; localId = " + upload.localId);
            uploadMedia(position, null, uploadTaskId);
        }
    }
}
