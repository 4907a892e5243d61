/*
 * Keeps a queue of room-entry notices and hands them to the view one at a time. addNotices drops
 * the current user's own notices and folds counted notices into an earlier counted one. It then
 * trims the queue to the cap, sorts it by mount level and weight, and tries to play the head.
 * showNextNotice plays only when the presenter is not paused and the view exists and is not busy.
 * onResume and onStop also call it.
 */
package app.notice;

import app.live.room.model.EnterLiveRoomNotice;
import util.log.Logger2;
import app.session.store.LoginManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class EnterRoomNoticePresenter implements NoticeContract.Presenter {

    public NoticeContract.View2 view;

    //最大的通知条数
    public static int maxNoticeCount = 30;

    /**
     * Sorted after each addNotices so that the head is the next notice to play; showNextNotice
     * takes from the front and clear empties it.
     */
    public LinkedList<EnterLiveRoomNotice> notices = new LinkedList<>();

    /**
     * Set by onPause; while true nothing is played, but notices still queue.
     */
    public boolean paused = false;


    public EnterRoomNoticePresenter(NoticeContract.View2 view) {
        this.view = view;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // onStop tries to play the next notice rather than halting playback.
        showNextNotice();
    }


    @Override
    public void clear() {
        if (notices != null) {
            notices.clear();
        }
    }

    @Override
    public void addNotices(List<EnterLiveRoomNotice> newNotices) {
        Logger2.debug("EnterLiveRoomNoticePresenter notices size = %d", newNotices != null ? newNotices.size() : 0);

        if (newNotices == null || newNotices.isEmpty()) {
            return;
        }
        Iterator<EnterLiveRoomNotice> iterator = newNotices.iterator();
        while (iterator.hasNext()) {
            EnterLiveRoomNotice notice = iterator.next();
            // A skipped notice is not added; a merged one only raises the count on the queued
            // notice.
            if (isCurrentUserNotice(notice) || accumulateCount(notice)) {
                continue;
            }

            Logger2.debug("EnterLiveRoomNoticePresenter current size = %d", notices.size());

            // Trimming runs before the add, so the queue can hold one more than maxNoticeCount.
            // Example: with 31 queued, the list is sorted, the lowest-ranked entry is removed from
            // the tail and the new notice is appended, leaving 31 again.
            if (notices.size() > maxNoticeCount) {
                Collections.sort(notices, new NoticeComparator());
                int removeSize = notices.size() - maxNoticeCount;
                Logger2.debug("EnterLiveRoomNoticePresenter removeSize size = %d", removeSize);

                for (int i = 0; i < removeSize; i++) {
                    notices.removeLast();
                    Logger2.debug("EnterLiveRoomNoticePresenter removeLast i = %d", i);
                }
            }

            notices.add(notice);
        }

        NoticeComparator comparator = new NoticeComparator();
        //排序加入队列中
        Collections.sort(notices, comparator);
        // A final sort after all adds puts the notice that plays next at the head.
        showNextNotice();
    }

    /**
     * Notices marked isFromMainData are always kept; others are dropped when they carry a nonzero
     * userId equal to the logged-in user's id.
     */
    private boolean isCurrentUserNotice(EnterLiveRoomNotice notice) {
        if (notice.isFromMainData) {
            return false;
        }
        if (LoginManager.getInstance().isLoggedIn()) {
            long currentUserId = LoginManager.getInstance().getUserId();
            long noticeUserId = notice.userId;
            if (noticeUserId != 0 && noticeUserId == currentUserId) {
                return true;
            }
        }
        return false;
    }

    private boolean accumulateCount(EnterLiveRoomNotice notice) {
        // Only a notice with a positive count is merged, and only into a queued notice that also
        // has a positive count; when the queue is empty the notice is kept.
        if (notice.count <= 0) {
            return false;
        }

        int noticesSize = notices.size();
        if (noticesSize == 0) {
            return false;
        }

        //数目叠加到队列中第一条数目大于0的通知上
        for (int i = 0; i < noticesSize; i++) {
            EnterLiveRoomNotice noticeTemp = notices.get(i);
            if (noticeTemp.count > 0) {
                noticeTemp.count += notice.count;
                return true;
            }
        }
        return false;
    }

    /**
     * Orders notices so that the one to play first sorts to the front.
     */
    public class NoticeComparator implements Comparator<EnterLiveRoomNotice> {

        @Override
        public int compare(EnterLiveRoomNotice o1, EnterLiveRoomNotice o2) {

            //按座驾等级降序，其次按权重降序，没有座驾的排在前面
            long weight1 = o1.weight;
            long weight2 = o2.weight;
            // Example: mount levels 3 and 1 give 1 - 3 = -2, so the level-3 notice comes first;
            // equal levels fall back to higher weight first.
            if (o1.mount != null && o2.mount != null) {
                if ((o2.mount.level - o1.mount.level) != 0) {
                    return o2.mount.level - o1.mount.level;
                } else {
                    if (weight1 > weight2) {
                        return -1;
                    } else if (weight1 < weight2) {
                        return 1;
                    }
                    return 0;
                }
            } else {
                if (o1.mount == null && o2.mount == null) {
                    if (weight1 > weight2) {
                        return -1;
                    } else if (weight1 < weight2) {
                        return 1;
                    }
                    return 0;
                } else if (o1.mount == null) {
                    return -1;
                } else {
                    return 1;
                }
            }
        }
    }


    public void showNextNotice() {
        if (paused) {
            return;
        }
        if (view == null) {
            return;
        }
        if (view.isBusy()) {
            return;
        }
        if (notices.size() == 0) {
            return;
        }
        EnterLiveRoomNotice notice = notices.getFirst();
        // When the view reports status 2, only a head notice with mount level 2 is played. Any
        // other head stays queued and holds back the notices behind it until the status changes
        // and showNextNotice runs again.
        if (view.getLuckBagMsgStatu() == 2) {
            if (notice != null && notice.mount != null && notice.mount.level == 2) {
                view.playNotice(notices.removeFirst());
            }
        } else {
            view.playNotice(notices.removeFirst());
        }
    }

    @Override
    public void setLocked(boolean locked) {

    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onResume() {
        paused = false;
        // Resuming plays the next queued notice if the view is idle.
        showNextNotice();
    }

}
