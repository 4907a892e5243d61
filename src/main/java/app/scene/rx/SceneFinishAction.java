/*
 * Serves as the doFinally action in RxScene.doScene. When the stream completes, fails, times out
 * or is disposed, it calls stop on the captured task.
 */
package app.scene.rx;

import com.google.protobuf.GeneratedMessageLite;

import net.bravotix.SceneTask;
import io.reactivex.functions.Action;

/**
 * 结束动作
 */
public final class SceneFinishAction<T extends GeneratedMessageLite> implements Action {
   public final SceneTask<T> scene;

   public SceneFinishAction(SceneTask<T> scene) {
      this.scene = scene;
   }

   static public <T extends GeneratedMessageLite> Action of(SceneTask<T> scene) {
      return new SceneFinishAction<>(scene);
   }

   @Override
   public void run() {
      scene.stop();
   }
}
