package net.bravotix;

/**
 * 任务调度状态监听器
 */
@Deprecated
public interface SceneListener {
  /**
   * 监听任务调度状态变化
   */
  public void onStateChanged(SceneDispatcher dispatcher, boolean isPaused);

  /**
   * 启动时触发
   */
  public void start();
}
