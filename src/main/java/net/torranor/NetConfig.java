/*
 * Static switch and access helpers for network configuration; the enabled flag decides whether
 * NetTaskWrapper.buf2Resp returns raw parse codes or folds them to 0 and -1.
 */
package net.torranor;

import platform.tools.AppInstallChecker;
import app.database.DatabaseManager;
import app.session.store.LoginManager;
import net.bravotix.SceneDispatcher;

/**
 *     网络配置类（已废弃）
 */
@Deprecated
public class NetConfig {

    /**
     * False by default, so parse codes are folded until setEnabled(true) is called.
     */
    public static boolean enabled = false;

    // 1. 获取设备ID
    public static String getDeviceId() {
        return AppInstallChecker.getDeviceId();
    }

    // 2. 获取分发调度器
    public static SceneDispatcher getDispatcher() {
        return SceneDispatcher.getInstance();
    }

    // 3. 设置是否启用某种模式
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    // 4. 获取是否启用某种模式
    public static boolean getEnabled() {
        return enabled;
    }

    // 5. 获取数据库管理器
    public DatabaseManager getSession() {
        return LoginManager.getDatabaseManager();
    }

    // 6. 空实现
    public static void reset() {
    }

    // 7. 空实现
    public static void release() {
    }
}
