package app.scene.rx;

import com.google.protobuf.GeneratedMessageLite;

import net.bravotix.SceneTask;
import app.scene.rx.result.SceneResult;
import k.b.b0;
import k.b.c0;

/**
 * 请求
 */
public final class SceneEmitter<T extends GeneratedMessageLite> implements c0<SceneResult<T>> {
   public final SceneTask<T> scene;

   public SceneEmitter(SceneTask<T> scene) {
      this.scene = scene;
   }

   static public <T extends GeneratedMessageLite> c0<SceneResult<T>> of(SceneTask<T> scene) {
      return new SceneEmitter<>(scene);
   }

   /**
    * Every subscription starts this same task object, so repeated subscriptions share its state,
    * including the cancelled flag checked in RxScene.emitResult.
    */
   @Override
   public void a(b0<SceneResult<T>> emitter) throws Exception {
      RxScene.subscribeScene(scene, emitter);
   }
}
