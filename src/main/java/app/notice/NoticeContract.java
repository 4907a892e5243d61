/*
 * Contracts between the room-entry notice presenter and its view; EnterRoomNoticePresenter
 * implements Presenter and drives a View2.
 */
package app.notice;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.live.room.model.EnterLiveRoomNotice;

import java.util.List;

/**
 * 用户通知
 */
public interface NoticeContract {

    interface Presenter {

        void onStart();

        void onStop();

        void setLocked(boolean locked);

        void addNotices(List<EnterLiveRoomNotice> notices);

        //清除数据
        void clear();

        void onPause();
        void onResume();
    }

    interface View2 {
        void showNotice(LZModelsPtlbuf.enterLiveRoomNotice notice);
        void hideNotice();


        // 是否正在展示动画
        boolean isBusy();

        // 播放
        void playNotice(EnterLiveRoomNotice notice);

        // 播放结束
        void onNoticeFinished();

        /**
         * EnterRoomNoticePresenter compares this with 2 to limit playback to notices with mount
         * level 2.
         */
        int getLuckBagMsgStatu();
    }
}
