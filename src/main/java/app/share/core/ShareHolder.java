package app.share.core;

import app.share.platform.ShareService;
import h.j0.d.c0.core.ShareSessionHolder;

/*
分享实例管理类（工具类）
*/
public class ShareHolder {

    // 静态变量，用于保存分享服务实例
    public static ShareService sharer;

    // 获取分享服务实例的静态方法
    public static ShareService getSharer() {
        // 如果当前分享服务实例不为空
        if (sharer != null) {
            // 设置当前分享会话为分享服务实例
            ShareSessionHolder.setSession(sharer);
        } else {
            // 如果当前分享服务实例为空，则设置当前分享会话为默认的分享管理器实例
            ShareSessionHolder.setSession(ShareManager.getInstance());
        }
        // 如果当前分享服务实例为空，则返回默认的分享管理器实例
        return sharer == null ? ShareManager.getInstance() : sharer;
    }

    // 设置分享服务实例的静态方法
    public static void setSharer(ShareService sharer) {
        // 设置当前分享服务实例为指定的实例
        ShareHolder.sharer = sharer;
        // 设置当前分享会话为指定的实例
        ShareSessionHolder.setSession(sharer);
    }
}
