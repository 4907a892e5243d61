/*
 * Drives the full-screen image preview by passing callbacks from one of three mode presenters on
 * to the activity's widgets. init reads the intent, builds mediaList and the mode presenter, wires
 * the adapter and then sets the starting visibility, in that order, because the presenter and
 * adapter both take mediaList and the visibility rules read flags set while reading. Preview mode
 * 1 uses ImagePickerPresenter, mode 3 uses PreviewPresenter, which can remove items, and mode 2
 * uses SelectPresenter for choosing images. The mode presenter reports state back through the view
 * interfaces, which set shared boolean flags; updateDownloadView and updateProgressLayout
 * recompute visibility from all of them together, while position tracks the page on screen.
 */
package imagepicker.presenter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.plugin.imagepicker.R;
import com.dorvinia.lizhifm.plugin.imagepicker.view.ImagePreviewActivity;
import com.dorvinia.lizhifm.plugin.imagepicker.widget.PreviewViewPager;

import app.sdk.ClickTracker;
import app.imagepicker2.Destroyable;
import app.imagepicker2.PickerCallbacks;
import app.imagepicker.adapter.ImagePreviewAdapter;
import app.imagepicker.loader.GlideImageLoader;
import app.platform.modules.plugin.imagepicker.ui.viewer.presenter.BasePresenter;
import app.imagepicker.preview.PreviewPresenter;
import app.imagepicker.preview.PreviewView;
import app.image.picker.presenter.ImagePickerPresenter;
import app.image.picker.presenter.PickerView;
import app.imagepicker.select.SelectPresenter;
import app.imagepicker.select.SelectView;
import app.image.model.MediaItemState;
import app.imagepicker.media.ResourceUtils;
import app.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewPresenter implements Destroyable, PickerView, PreviewView, SelectView {
    
    /**
     * Page adapter; when it is null, bindListeners returns before any listener, mode or items are
     * set on it.
     */
    public final ImagePreviewAdapter view;
    public final ImagePreviewActivity activity;
    /**
     * Mode presenter chosen by createPresenter from previewModel; it stays null for any value
     * other than 1, 2 or 3.
     */
    public BasePresenter mode;
    /**
     * True while the cancel-download control is visible; toggleOriginState and deselectCurrent use
     * it to choose between cancelling and starting an original download.
     */
    public boolean cancelShown = false;
    /**
     * Set by setDownloadEnabled; when true the progress layout is hidden.
     */
    public boolean loadingDone = false;
    /**
     * Set by setSelected; when true both the download button and the progress layout are hidden.
     */
    public boolean inProgress = false;
    /**
     * Set by setLoadedState; hides the progress layout and, unless canceled is true, the download
     * button.
     */
    public boolean failed = false;
    /**
     * Mirrors the current item's pending flag, refreshed on each page change and when the current
     * page finishes loading.
     */
    public boolean originSelected = false;
    /**
     * May be replaced by the config's isEnableOrigin in readIntent; false always hides the
     * download button.
     */
    public boolean downloadable = true;
    /**
     * Set by setOriginalVisible; when true the download button can show even if the item failed or
     * is not pending.
     */
    public boolean canceled = false;
    /**
     * One state wrapper per non-null media, each holding the result of that media's clone().
     */
    public List<MediaItemState> mediaList = new ArrayList<>();
    /**
     * Taken from the preview_model extra, default 1; mode 2 is the selection mode, which hides the
     * download and progress views and skips the PickerCallbacks notifications.
     */
    public int previewModel;
    /**
     * Index in mediaList of the page on screen.
     */
    public int position;
    public boolean enableOriginSelect;
    /**
     * When true, the list comes from ImageSelectorPresenter.sharedMediaList instead of the intent.
     */
    public boolean bigData;
    
    public ImagePreviewPresenter(ImagePreviewActivity context, ImagePreviewAdapter viewManager) {
        activity = context;
        view = viewManager;
        init();
    }
    
    private void updateViewVisibility() {
        activity.mOriginImageLayout.setVisibility(enableOriginSelect ? View.VISIBLE : View.GONE);
        // select view
        activity.mSelectLayout.setVisibility(previewModel == 2 ? View.VISIBLE : View.GONE);
        // The delete control appears only in mode 3, which reports the remaining list on back.
        activity.mDeleteView.setVisibility((previewModel == 3) ? View.VISIBLE : View.GONE);
        updateDownloadView();
        updateProgressLayout();
    }
    
    /**
     * Unwraps the states back to their media, keeping their order, for
     * PickerCallbacks.onImageSelected.
     */
    private ArrayList<BaseMedia> toMediaList(List<MediaItemState> list) {
        ArrayList<BaseMedia> medias = new ArrayList<>();
        for (MediaItemState item : list) {
            medias.add(item.media);
        }
        return medias;
    }
    
    private void updateDownloadView() {
        // Visible only when all of these hold: not mode 2, downloadable, not in progress, and
        // either canceled or the item is pending and has not failed. Example: mode 1,
        // downloadable, not in progress, canceled false, failed false, originSelected true gives
        // VISIBLE; the same with originSelected false gives GONE.
        activity.mDownloadView.setVisibility(previewModel == 2 || !downloadable || inProgress || (!canceled && (failed || !originSelected)) ? View.GONE : View.VISIBLE);
    }
    
    private void updateProgressLayout() {
        // Visible only outside mode 2 when the current item is pending and none of the
        // in-progress, failed or loading-done flags is set; any one of those hides it.
        activity.mProgressLayout.setVisibility(previewModel == 2 || inProgress || failed || loadingDone || !originSelected ? View.GONE : View.VISIBLE);
    }
    
    private void init() {
        Intent intent = activity.getIntent();
        // Must run first: it fills previewModel, position and mediaList, which createPresenter
        // passes on and bindListeners reads, and updateViewVisibility reads every flag last.
        readIntent(intent);
        createPresenter(intent);
        bindListeners();
        updateViewVisibility();
    }
    
    private void readIntent(Intent intent) {
        position = intent.getIntExtra("position", 0);
        if (previewModel != 2) {
            PickerCallbacks.onImageSelectedPosition(position);
            downloadable = PickerCallbacks.getConfig().isEnableOrigin();
        }
        // The default of 1 makes createPresenter pick ImagePickerPresenter.
        previewModel = intent.getIntExtra("preview_model", 1);
        bigData = intent.getBooleanExtra("big_data", false);
        enableOriginSelect = intent.getBooleanExtra("extra_enable_select_origin", false);
        List<BaseMedia> list;
        // Large lists travel through the static shared list rather than the intent; if that list
        // is null, setMediaList leaves mediaList empty.
        if (bigData) {
            list = ImageSelectorPresenter.sharedMediaList;
        } else {
            list = intent.getParcelableArrayListExtra("previewSelectList");
            // fall back to the globally held selections
            if (list == null) {
                // The selection held by PickerCallbacks wins over ImagePicker's when both are set.
                list = PickerCallbacks.selectedMedia;
                if (list == null)
                    list = ImagePicker.selectedMedia;
            }
        }
        // Runs after previewModel is read, so the cache lookup in setMediaList knows whether this
        // is mode 2.
        setMediaList(list);
    }
    
    private void createPresenter(Intent intent) {
        switch (previewModel) {
            
            case 3:
                mode = new PreviewPresenter(activity, this, mediaList, position);
                break;
            
            case 1:
                mode = new ImagePickerPresenter(activity, this, mediaList, position);
                break;
            
            case 2:
                // Mode 2 also passes the raw intent list, separate from the wrapped mediaList,
                // plus a selection cap that defaults to 9.
                ArrayList<BaseMedia> list = intent.getParcelableArrayListExtra("previewSelectList");
                int maxSelectNum = intent.getIntExtra("maxSelectNum", 9);
                boolean selectedOrigin = intent.getBooleanExtra("extra_select_origin_model", false);
                mode = new SelectPresenter(activity, this, mediaList, list, maxSelectNum, position, selectedOrigin);
                break;
        }
    }
    
    /**
     * Starts an original download for the given page in modes 1 and 3; does nothing in mode 2.
     */
    public void selectPosition(int position) {
        if (mode instanceof ImagePickerPresenter) {
            ((ImagePickerPresenter) mode).downloadOriginal(position);
        } else if (mode instanceof PreviewPresenter) {
            ((PreviewPresenter) mode).downloadOriginal(position);
        }
    }
    
    public void refreshSelection() {
        // Only mode 3 supports removing the current item.
        if (mode instanceof PreviewPresenter) {
            ((PreviewPresenter) mode).removeCurrent();
        }
    }
    
    /**
     * Mode 2 hands the result back through SelectPresenter and passes finished along; every other
     * mode finishes the activity directly.
     */
    public void onBackPressed(boolean finished) {
        BasePresenter basePresenter = mode;
        if (basePresenter instanceof SelectPresenter) {
            ((SelectPresenter) basePresenter).finishWithResult(finished);
        } else {
            if (previewModel == 3) {// report the remaining media after deletions
                PickerCallbacks.onImageSelected(toMediaList(mediaList));
            }
            activity.finish();
        }
    }
    
    public void toggleSelect() {
        // Acts on the current page: mode 1 triggers its download handler and mode 3 its click
        // handler, and then the camera-click callback fires outside mode 2.
        if (mode instanceof ImagePickerPresenter) {
            ((ImagePickerPresenter) mode).onDownloadClick(mediaList.get(position));
        } else if (mode instanceof PreviewPresenter) {
            ((PreviewPresenter) mode).onMediaClicked(mediaList.get(position));
        }
        if (previewModel != 2) {
            PickerCallbacks.onCameraClick();
        }
    }
    
    /**
     * Works as a toggle: while the cancel control shows, it cancels the current download,
     * otherwise it starts one, then reports the matching callback outside mode 2.
     */
    public void toggleOriginState() {
        if (cancelShown) {
            deselectCurrent();
            if (previewModel != 2) {
                PickerCallbacks.onCancelDownloadOriginButtonClick();
            }
        } else {
            selectPosition(position);
            if (previewModel != 2) {
                PickerCallbacks.onLookOriginButtonClick();
            }
        }
    }
    
    public void onPause() {
        BasePresenter basePresenter = mode;
        // Only mode 2 reacts to pause and resume; other modes ignore both.
        if (basePresenter instanceof SelectPresenter) {
            ((SelectPresenter) basePresenter).onSelectClick();
        }
    }
    
    public void onResume() {
        BasePresenter basePresenter = mode;
        if (basePresenter instanceof SelectPresenter) {
            ((SelectPresenter) basePresenter).toggleOriginal();
        }
    }
    
    public void bindListeners() {
        if (view == null) {
            return;
        }
        // Per-page load progress is tracked only outside mode 2.
        if (previewModel != 2) {
            view.setPageListener(new ImagePreviewAdapter.OnPreviewListener() {

                @Override
                public void onItemLoadStart(int position) {
                    // Events for pages other than the visible one are ignored, so the spinner
                    // reflects only the current page.
                    if (position == ImagePreviewPresenter.this.position) {
                        activity.mProgressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onItemLoadEnd(int position) {
                    if (position == ImagePreviewPresenter.this.position) {
                        // Loading can change the item's pending flag, so both views are recomputed
                        // from it.
                        originSelected = mediaList.get(ImagePreviewPresenter.this.position).pending;
                        updateDownloadView();
                        updateProgressLayout();
                        activity.mProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
        
        view.setMode(previewModel);
        // Tapping a page toggles the bars through the mode presenter, which is skipped while mode
        // is null.
        view.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickStart(v, this);
                if (mode != null) {
                    mode.toggleBars();
                }
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.setItems(mediaList);
    }
    
    /**
     * Rebuilds mediaList in place, keeping the same list object that was passed to the mode
     * presenter and adapter; a null list leaves it unchanged and null entries are skipped.
     */
    public void setMediaList(List<BaseMedia> list) {
        if (list == null)
            return;
        
        mediaList.clear();
        for (BaseMedia media : list) {
            if (media != null) {
                MediaItemState itemState = new MediaItemState();
                itemState.media = media.clone();
                
                if (previewModel != 2) {// use an already cached original when there is one
                    BaseMedia mediaClone = itemState.media;
                    if (mediaClone != null && mediaClone.thumbPath != null) {
                        mediaClone.thumbPath = mediaClone.thumbPath.replaceFirst("^file://", "");
                        // Looks for a cached copy only for paths outside the download directory
                        // and for items with a nonzero size; a hit marks the item downloaded and
                        // points both paths at the cached file.
                        if (!itemState.media.thumbPath.contains(GlideImageLoader.downloadDir) && itemState.media.size != 0) {
                            String cachedPath = GlideImageLoader.getInstance().findCachedFile(itemState.media.thumbPath);
                            if (cachedPath != null) {
                                itemState.media.thumbPath = cachedPath;
                                itemState.localPath = cachedPath;
                                itemState.downloaded = true;
                            }
                        }
                    }
                }
                mediaList.add(itemState);
            }
        }
    }
    
    @Override
    public void setPreviousEnabled(boolean enable) {
        activity.mSelectedBar.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public void setNextEnabled(boolean enable) {
        activity.mToolBar.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public void setPageIndicator(String text) {
        activity.mTitleView.setText(text);
    }
    
    @Override
    public void setOriginalText(String sizeText) {
        activity.mProgressShow.setText(sizeText);
    }
    
    @Override
    public void destroy() {
        mode.release();
    }
    
    @Override
    public void setDownloadEnabled(boolean downloadable) {
        // The flag is stored as loadingDone, and both views are recomputed from it.
        this.loadingDone = downloadable;
        updateDownloadView();
        updateProgressLayout();
    }
    
    @Override
    public void setOriginalVisible(boolean visible) {
        // Stored as canceled, which lets the download button show even for failed or non-pending
        // items.
        this.canceled = visible;
        updateDownloadView();
    }
    
    @Override
    public void refresh() {
        view.notifyDataSetChanged();
    }
    
    @Override
    public void setLoadedState(boolean loadedState) {
        // Stored as failed; hides the progress layout and, unless canceled is set, the download
        // button.
        failed = loadedState;
        updateDownloadView();
        updateProgressLayout();
    }
    
    @Override
    public void setProgressVisible(boolean visible) {
        // cancelShown decides what toggleOriginState does, so it has to match the cancel view's
        // visibility.
        cancelShown = visible;
        activity.mCancelView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public void setSelected(boolean selected) {
        // Stored as inProgress, which hides both the download button and the progress layout.
        this.inProgress = selected;
        updateDownloadView();
        updateProgressLayout();
    }
    
    @Override
    public void setDoneEnabled(boolean enable) {
        activity.mDoneView.setEnabled(enable);
        activity.mDoneView.setTextColor(ResourceUtils.getColor(enable ? R.color.color_ffffff : R.color.color_4cffffff));
    }

    @Override
    public void setOriginalChecked(boolean originalChecked) {
        activity.mOriginImageSelector.setText(ResourceUtils.getString(originalChecked ? R.string.iconfont_origin_image : R.string.iconfont_origin_image_unselect));
        activity.mOriginImageSelector.setTextColor(ResourceUtils.getColor(originalChecked ? R.color.color_fe5353 : R.color.color_66625b));
        activity.mTvOriginImageSelector.setTextColor(ResourceUtils.getColor(originalChecked ? R.color.color_fe5353 : R.color.color_66625b));
    }
    
    @Override
    public void setItemSelected(boolean selected, String text) {
        activity.mSelectTextView.setText(text);
        activity.mSelectTextView.setBackgroundResource(selected ? R.drawable.shape_solid_fe5353_corners_2dp : R.drawable.shape_album_image_uncheck_bg);
    }
    
    @Override
    public void setOriginSizeText(String stringSize) {
        activity.mTvOriginImageSelector.setText(stringSize);
    }
    
    /**
     * Acts only while a download can be cancelled: it stops the loader for the current index,
     * resets that item's state and has the mode presenter redraw the page.
     */
    public void deselectCurrent() {
        if (cancelShown) {
            GlideImageLoader.getInstance().cancelLoad(position);
            mediaList.get(position).reset();
            mode.showMedia(position);
        }
    }
    
    public PreviewViewPager.OnPageChangeListener createPageListener() {
        return new PreviewViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ClickTracker.onPageSelectedStart(position, this);
                if (previewModel != 2) {
                    PickerCallbacks.onImageSelectedPosition(position);
                }
                // position is updated before showMedia and the lookups below, which all read the
                // new page.
                ImagePreviewPresenter.this.position = position;
                mode.showMedia(position);
                MediaItemState item = mediaList.get(ImagePreviewPresenter.this.position);
                originSelected = item.pending;
                updateDownloadView();
                updateProgressLayout();
                // The spinner shows only for items that have not failed, are not in external
                // storage, are not deleted and are not yet downloaded; for example, an item found
                // in the cache by setMediaList shows no spinner.
                boolean showLoading = !item.failed && !item.media.isInExternalStorage() && !item.media.isDelete && !item.downloaded;
                activity.mProgressBar.setVisibility(showLoading ? View.VISIBLE : View.GONE);
                ClickTracker.onPageSelectedEnd();
            }
        };
    }
}
