package net.bravotix;

import app.lib.base.common.util.Task2;

/**
 * <p> 针对某个任务的检查，委托给 SceneDispatcher 执行 </p>
 */
public final class LimitCheck implements Task2 {

    // 依赖的场景调度器实例
    public final SceneDispatcher scene;
    // 要检查的任务对象
    public final SceneTask listener;

    /**
     * Holds the dispatcher and task so the check can run later through Task2.execute, passing both
     * to the static SceneDispatcher.limitCheck.
     */
    public LimitCheck(SceneDispatcher scene, SceneTask listener) {
        this.scene = scene;
        this.listener = listener;
    }

    /**
     * 创建检查任务
     *
     * @param scene    当前调度器
     * @param listener 本次提交的任务
     * @return LimitCheck 实例
     */
    public static Task2 create(SceneDispatcher scene, SceneTask listener) {
        return new LimitCheck(scene, listener);
    }

    /**
     * 执行检查逻辑
     *
     * @return 检查结果
     */
    @Override
    public boolean execute() {
        return SceneDispatcher.limitCheck(scene, listener);
    }
}
