/*
 * Packages a dispatcher, an error type, code and message, and a task into a Runnable, so a scene
 * result can be handed to an executor and later passed on unchanged to the static
 * SceneDispatcher.dispatchResult.
 */
package net.bravotix;

/**
 * <p> 将任务结果交给调度器处理的 Runnable </p>
 */
public final class DispatchRunnable implements Runnable {

    // 调度器
    public final SceneDispatcher scene;

    // 各种参数信息
    public final int errType;
    public final int errCode;
    public final String errMsg;
    public final SceneTask listener;

    public DispatchRunnable(SceneDispatcher scene, int errType, int errCode, String errMsg, SceneTask listener) {
        this.scene = scene;
        this.errType = errType;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.listener = listener;
    }

    /**
     * 创建一个执行任务
     */
    public static Runnable create(SceneDispatcher scene, int errType, int errCode, String errMsg,
                                  SceneTask listener) {
        return new DispatchRunnable(scene, errType, errCode, errMsg, listener);
    }

    /**
     * 委托给调度器处理
     */
    @Override
    public void run() {
        // All five captured values are forwarded in constructor order, and nothing is checked
        // here.
        SceneDispatcher.dispatchResult(scene, errType, errCode, errMsg, listener);
    }
}
