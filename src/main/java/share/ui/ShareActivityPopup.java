/*
 * Builds a share panel of platform buttons plus an optional copy-link button on top of the base
 * popup, and routes taps back to the caller. The constructor turns the platform array into ordered
 * items and hands them to setOptionList, which sets the popup up and sizes it; only then is the
 * title applied. A tap dismisses the panel, then calls the copy-link listener or the platform
 * listener with the item's platform id. When the host activity's simple name is
 * SharePopWindowActivity, the panel goes straight into that page's content layout, and closing it
 * finishes the page.
 */
package share.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvinia.lizhifm.share.base.R;

import app.share.platform.SharePlatform;
import app.share.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareActivityPopup extends ShareOptionsPopup implements ShareOptionsPopup.ItemClickListener {
    /**
     * 平台点击事件
     */
    public PlatformClickListener platformClickListener;

    /**
     * 是否显示复制链接按钮
     */
    public boolean showCopyUrl;

    /**
     * 复制连接事件
     */
    public CopyUrlListener copyUrlListener;

    /**
     * 是否含有分享特殊按钮
     */
    public boolean hasSpecialOption;

    /**
     * 平台点击回调
     */
    public interface PlatformClickListener {
        /**
         * 当点击平台选项时
         *
         * @param platformId 平台对应标识
         */
        void onPlatformSelected(int platformId);
    }

    public interface CopyUrlListener {
        /**
         * 当点击复制连接时
         */
        void onCopyUrl();
    }

    /**
     * 构造方法
     *
     * @param activity             所在页面
     * @param platforms            平台
     * @param showCopyUrl          是否显示复制按钮
     * @param shwoTitle            是否显示标题
     * @param platformClickListener 平台点击事件接口
     * @param copyUrlListener      复制分享链接接口
     * @param title                标题
     * @param imgUrl               图片地址
     */
    public ShareActivityPopup(Activity activity,
                       SharePlatform[] platforms,
                       boolean showCopyUrl,
                       boolean shwoTitle,
                       PlatformClickListener platformClickListener,
                       CopyUrlListener copyUrlListener,
                       String title,
                       String imgUrl) {
        // Null items and a null listener defer popup setup to setupItems, and the real listener is
        // attached right after through setItemClickListener(this).
        super(activity, null, null, shwoTitle);
        this.platformClickListener = platformClickListener;
        this.copyUrlListener = copyUrlListener;
        this.showCopyUrl = showCopyUrl;
        setItemClickListener(this);
        setupItems(platforms);
        // The title goes last because setOptionList, through onPopupSetup, resets the height to a
        // fixed value, which would overwrite a height reduction made earlier by setTitle.
        setTitle(title);
    }

    /**
     * 根据平台对象创建平台选项
     */
    private ShareItem createItem(SharePlatform platform) {
        Resources res = context.getResources();


        // look up the item id by platform name
        int id = res.getIdentifier("btn_" + platform.getName().toLowerCase(), "id", context.getPackageName());

        // The platform id becomes resourceId, which onItemClick later passes to
        // onPlatformSelected; the other arguments fill itemId, title, subtitle, color and icon in
        // the constructor's order.
        ShareItem item = new ShareItem(
                platform.getId(), // resource id
                id, // item id
                res.getString(platform.getIconRes()), // title
                platform.getRefreshTokenValue(), // subtitle
                res.getColor(platform.getShareTypeRes()), // color
                platform.getShareTypeId()); // icon

        return item;
    }

    /**
     * 创建复制链接按钮
     *
     * @return item
     */
    private ShareItem createCopyUrlItem() {
        // itemId R.id.btn_url is what onItemClick matches to recognise this button.
        return new ShareItem(R.id.btn_url,
                context.getResources().getString(R.string.ic_dialog_copy_url),
                context.getResources().getString(R.string.copy_url),
                context.getResources().getColor(R.color.color_80000000),
                R.drawable.shape_80000000_stroke_circle);
    }

    /**
     * 设置平台
     */
    private void setupItems(SharePlatform[] platformlist) {
        // The grid reserves one extra slot for the copy button: rows is ceil((n + 1) / 4), so 6
        // platforms give 7 slots in 2 rows, the first with 4 columns and the last with 3.
        int rows = (platformlist.length + 1) / 4
                + ((platformlist.length + 1) % 4 > 0 ? 1 : 0);
        List<ShareItem> shareItemList = new ArrayList<>();
        // top 项数量
        int top = 0;
        for (int i = 0; i < rows; i++) {
            // 平台数量 + 1 （+1 是为了拿一位去显示“复制连接”按钮） > 每行平台容量
            int columns = ((platformlist.length + 1) > (i + 1) * 4) ? 4
                    : (platformlist.length + 1 - i * 4);
            ShareItem[] shareItem = new ShareItem[columns];
            for (int j = 0; j < columns; j++) {
                if ((platformlist.length) > i * 4 + j) {
                    ShareItem item = createItem(platformlist[i * 4 + j]);
                    if (item != null) {
                        int resourceId = item.resourceId;
                        if (resourceId == 30 || resourceId == 31) {
                            hasSpecialOption = true;
                        }
                        // Top items are appended at the end, and the others are inserted just
                        // before the top block, so both groups keep their order and the top ones
                        // end up last; for [A(top), B, C] the list becomes [B, C, A].
                        if (isTopItem(platformlist[i * 4 + j])) {
                            shareItemList.add(shareItemList.size(), item);
                            top++;
                        } else {
                            shareItemList.add(shareItemList.size() - top, item);
                        }
                    }
                } else {
                    if (showCopyUrl) {
                        // By this slot every platform has been processed, so hasSpecialOption
                        // reflects the whole array; when it is set, the copy item goes in at index
                        // n - 1, just before the last item, so [x, y, z] becomes [x, y, copy, z].
                        if (hasSpecialOption) {
                            shareItemList.add(platformlist.length - 1, createCopyUrlItem());
                        }else{
                            shareItemList.add(createCopyUrlItem());
                        }
                    }
                }
            }
        }
        setOptionList(shareItemList);
    }

    /**
     * 判断是否放最前面
     */
    private boolean isTopItem(SharePlatform platform) {
        switch (platform.getId()) {
            case 0:
            case 29:
                return true;
            default:
                return false;
        }
    }


    // 平台点击事件
    @Override
    public void onItemClick(Context context, ShareItem shareItem) {
        // Dismisses first, which in SharePopWindowActivity also finishes the page. Without
        // copyUrlListener the copy item runs no callback. The copy item keeps resourceId
        // -1, so it never reaches onPlatformSelected.
        dismiss();
        if (copyUrlListener == null && shareItem.itemId == R.id.btn_url) {
            return;
        }
        if (shareItem.itemId == R.id.btn_url) {
            copyUrlListener.onCopyUrl();
        }
        // platformClickListener is called without a null check, so it must be set whenever
        // platform items are shown.
        if (shareItem.resourceId != -1) {
            platformClickListener.onPlatformSelected(shareItem.resourceId);
        }
    }

    @Override
    public void onPopupSetup() {
        super.onPopupSetup();
        // This fixed height replaces any earlier value each time setupPopup runs, and
        // setOptionList may then subtract from it.
        setPopupHeight(ShareUtils.dpToPx(context, 328.0F));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            FrameLayout parentLayout = (FrameLayout) this.activityRef.get().findViewById(android.R.id.content);
            parentLayout.addView(this.overlayView);
            // 在 SharePopWindowActivity 中直接把面板加入页面布局
            if (this.activityRef.get().getClass().getSimpleName().equals("SharePopWindowActivity")) {
                // Here the panel goes into the page layout at the popup's own width and height
                // with the given gravity, and PopupWindow.showAtLocation is not called.
                parentLayout.addView(this.getContentView(), new FrameLayout.LayoutParams(this.getPopupWidth(), this.getPopupHeight(), gravity));
            } else {
                super.showAtLocation(parent, gravity, x, y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        try {
            ((FrameLayout) this.activityRef.get().findViewById(android.R.id.content)).removeView(this.overlayView);
            // 在 SharePopWindowActivity 中关闭时结束该页面
            if (this.activityRef.get().getClass().getSimpleName().equals("SharePopWindowActivity")) {
                this.activityRef.get().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
