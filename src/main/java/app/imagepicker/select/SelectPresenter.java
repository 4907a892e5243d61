/*
 * Drives a picker-style preview pager where the user marks items to return. It keeps every item's
 * state, an ordered list of chosen media capped at maxCount, and an original-image flag, and draws
 * each page through a SelectView. Selection order sets the number on each page's badge.
 * finishWithResult checks that chosen files still exist and falls back to the current page when
 * nothing is chosen. It then returns the list, the done flag and the original flag to the calling
 * activity.
 */
package app.imagepicker.select;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.plugin.imagepicker.R;

import app.image.model.MediaItemState;
import app.platform.modules.plugin.imagepicker.ui.viewer.presenter.BasePresenter;
import sdk.platform.AppContext;
import app.imagepicker.media.CameraFileUtil;
import app.imagepicker.media.ResourceUtils;
import common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPresenter extends BasePresenter {
    private final SelectView view;
    private final Activity activity;
    private List<MediaItemState> mediaItems;
    // 已选择的media
    private List<BaseMedia> selectedMedia;
    private boolean bottomBarVisible = true;
    private boolean topBarVisible = true;
    // 原图选择，默认不选
    private boolean originalChecked = false;
    // 最多可选择数
    private int maxCount;
    // 当前页数
    private int currentPosition;

    /**
     * defSelect is the earlier selection to restore; it is matched by path onto items of
     * mediaItems.
     */
    public SelectPresenter(Activity activity, SelectView view, List<MediaItemState> mediaItems, List<BaseMedia> defSelect, int maxCount, int currentPosition, boolean originalChecked) {
        this.activity = activity;
        this.view = view;
        // 所有照片数据
        this.mediaItems = mediaItems;
        // 已选择照片
        this.selectedMedia = new ArrayList<>();
        // 最多可选择数
        this.maxCount = maxCount;
        // 当前页数
        this.currentPosition = currentPosition;
        // 原图选择
        this.originalChecked = originalChecked;
        // 恢复已选择的
        restoreSelection(mediaItems, defSelect);
        initView(view, currentPosition);
    }

    /**
     * Each earlier choice is matched to the first item with the same originPath, and the item's
     * own media object is stored rather than the one from defSelect, so identity checks in
     * updateIndexLabel find it. Order follows defSelect; a choice with no match is dropped.
     */
    private void restoreSelection(List<MediaItemState> allMedia, List<BaseMedia> defSelect) {
        for (BaseMedia media : defSelect) {
            for (MediaItemState mediaItem : allMedia) {
                if (mediaItem.media.originPath.equals(media.originPath)) {
                    selectedMedia.add(mediaItem.media);
                    mediaItem.selected = true;
                    break;
                }
            }
        }
    }

    private void initView(SelectView view, int currentPosition) {
        showMedia(currentPosition);
        view.setPreviousEnabled(bottomBarVisible);
        view.setNextEnabled(topBarVisible);

        // Done starts enabled only when a restored selection exists.
        updateDoneButton();
    }

    @Override
    public void showMedia(int position) {
        currentPosition = position;
        if (mediaItems != null && mediaItems.size() > position) {
            MediaItemState item = mediaItems.get(position);
            view.setOriginSizeText(ResourceUtils.getString(R.string.origin_image_size, CameraFileUtil.formatSize(item.media.size)));
            updateIndexLabel(item.media, item.selected);
            view.setOriginalChecked(originalChecked);
            // Page text, for example position 0 of 12 gives "1/12".
            view.setPageIndicator((position + 1) + "/" + mediaItems.size());
        }
    }

    @Override
    public void release() {
        // Clearing empties the caller's own list, since the reference was stored, not copied.
        if (mediaItems != null) {
            mediaItems.clear();
            mediaItems = null;
        }
        if (selectedMedia != null) {
            selectedMedia.clear();
            selectedMedia = null;
        }
    }

    public void onSelectClick() {
        if (mediaItems != null && mediaItems.size() > currentPosition) {
            MediaItemState item = mediaItems.get(currentPosition);
            final boolean check = !item.selected;
            // Deselecting is always allowed; only selecting past maxCount is blocked.
            if (canSelectMore(check, selectedMedia.size())) return;
            setItemChecked(item, check);
            onSelectChanged(item.media, check);
        }
    }

    /**
     * Returns true, after a toast, when one more selection would exceed maxCount: with maxCount 9
     * and 9 chosen, selecting is blocked but deselecting passes.
     */
    private boolean canSelectMore(boolean check, int curNumber) {
        if (curNumber >= maxCount && check) {
            Toast.makeText(AppContext.getContext(), ResourceUtils.getString(R.string.message_max_num, String.valueOf(maxCount)), Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * 设置当前的选中状态，是否被选中
     */
    private void setItemChecked(MediaItemState item, boolean selected) {
        item.selected = selected;
    }

    /**
     * 选中状态改变后更新完成按钮的状态和segment label
     */
    private void onSelectChanged(BaseMedia media, boolean selected) {
        if (selected) {
            selectedMedia.add(media);
        } else {
            selectedMedia.remove(media);
        }
        updateDoneButton();
        updateIndexLabel(media, selected);
    }

    private void updateDoneButton() {
        if (selectedMedia != null && selectedMedia.size() > 0) {
            view.setDoneEnabled(true);
        } else {
            view.setDoneEnabled(false);
        }
    }

    /**
     * The badge number is the 1-based place of this exact object in selectedMedia, so the third
     * chosen item shows "3"; unselected items get an empty string.
     */
    private void updateIndexLabel(BaseMedia media, boolean selected) {
        String num = "";
        if (selected) {
            for (int i = 0; i < selectedMedia.size(); i++) {
                BaseMedia item = selectedMedia.get(i);
                if (item == media) {
                    num = String.valueOf(i + 1);
                }
            }
        }
        view.setItemSelected(selected, num);
    }

    @Override
    public void toggleBars() {
        // Both bars flip together; top drives the next control and bottom the previous one.
        topBarVisible = !topBarVisible;
        bottomBarVisible = !bottomBarVisible;
        view.setNextEnabled(topBarVisible);
        view.setPreviousEnabled(bottomBarVisible);
    }

    // 设置选择结果并关闭页面
    public void finishWithResult(boolean isDone) {
        // With the index out of range nothing happens: no result is set and the screen stays open.
        if (mediaItems != null && mediaItems.size() > currentPosition) {
            if (isDone) {
                // Any chosen file whose origin path is set but missing on disk aborts the whole
                // finish with a toast; empty paths are not checked.
                for (int i = 0; i < selectedMedia.size(); i++) {
                    BaseMedia media = selectedMedia.get(i);
                    if (!StringUtils.isEmpty(media.originPath) && !new File(media.originPath).exists()) {
                        Toast.makeText(AppContext.getContext(), ResourceUtils.getString(R.string.origin_image_not_exist), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // 未选择时将当前照片作为选中的照片返回
                if (selectedMedia.size() == 0) {
                    BaseMedia current = mediaItems.get(currentPosition).media;
                    // The fallback item gets the same existence check before it is added.
                    if (!StringUtils.isEmpty(current.originPath) && !new File(current.originPath).exists()) {
                        Toast.makeText(AppContext.getContext(), ResourceUtils.getString(R.string.origin_image_not_exist), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedMedia.add(current);
                }
            }
            Intent intent = new Intent();
            // The cast holds because the constructor creates selectedMedia as an ArrayList. When
            // isDone is false, the list is returned as it stands, possibly empty.
            intent.putExtra("outputList", (ArrayList<BaseMedia>) selectedMedia);
            // 是否结束全部选择
            intent.putExtra("isDone", isDone);
            // 是否选择了原图
            intent.putExtra("selectOrigin", originalChecked);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    // 改变原照片选中状态
    public void toggleOriginal() {
        // Only the flag and checkbox change here; the value is read when finishing.
        originalChecked = !originalChecked;
        view.setOriginalChecked(originalChecked);
    }
}
