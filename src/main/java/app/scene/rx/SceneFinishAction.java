package app.scene.rx;

import com.google.protobuf.GeneratedMessageLite;

import net.bravotix.SceneTask;
import k.b.v0.a;

/**
 * 结束动作
 */
public final class SceneFinishAction<T extends GeneratedMessageLite> implements a {
   public final SceneTask<T> scene;

   public SceneFinishAction(SceneTask<T> scene) {
      this.scene = scene;
   }

   static public <T extends GeneratedMessageLite> a of(SceneTask<T> scene) {
      return new SceneFinishAction<>(scene);
   }

   /**
    * Runs when the RxScene.doScene stream finishes. It stops the task instead of cancelling it,
    * unlike SceneReleaseAction.
    */
   @Override
   public void run() {
      scene.stop();
   }
}
