/*
 * Serves as the doOnDispose action in RxScene.doScene. When the stream is disposed, whether by the
 * caller, a lifecycle binding or the timeout operator, it calls cancel on the captured task.
 */
package app.scene.rx;

import com.google.protobuf.GeneratedMessageLite;

import net.bravotix.SceneTask;
import io.reactivex.functions.Action;

/**
 * 释放时
 */
public final class SceneReleaseAction<T extends GeneratedMessageLite> implements Action {
   public final SceneTask<T> scene;

   public SceneReleaseAction(SceneTask<T> scene) {
      this.scene = scene;
   }

   static public <T extends GeneratedMessageLite> Action of(SceneTask<T> scene) {
      return new SceneReleaseAction<>(scene);
   }

   @Override
   public void run() {
      scene.cancel();
   }
}
