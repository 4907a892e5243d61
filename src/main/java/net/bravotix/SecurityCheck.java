package net.bravotix;

import app.lib.base.common.util.Task2;

/**
 * <p> 单例 Task2，委托给 SceneDispatcher 执行检查 </p>
 */
public final class SecurityCheck implements Task2 {

    // 单例实例
    public static final SecurityCheck instance = new SecurityCheck();

    /**
     * One shared instance is enough because the class holds no state.
     */
    public static Task2 getInstance() {
        return instance;
    }

    /**
     * 执行检查
     *
     * @return 检查结果
     */
    @Override
    public boolean execute() {
        return SceneDispatcher.securityCheck();
    }
}
