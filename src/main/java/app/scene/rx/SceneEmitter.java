/*
 * Adapts a SceneTask for Observable.create. Each subscription hands its emitter to
 * RxScene.subscribeScene, which starts the captured task with a listener bound to that emitter, so
 * the task begins only when something subscribes.
 */
package app.scene.rx;

import com.google.protobuf.GeneratedMessageLite;

import net.bravotix.SceneTask;
import app.scene.rx.result.SceneResult;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 请求
 */
public final class SceneEmitter<T extends GeneratedMessageLite> implements ObservableOnSubscribe<SceneResult<T>> {
   public final SceneTask<T> scene;

   public SceneEmitter(SceneTask<T> scene) {
      this.scene = scene;
   }

   static public <T extends GeneratedMessageLite> ObservableOnSubscribe<SceneResult<T>> of(SceneTask<T> scene) {
      return new SceneEmitter<>(scene);
   }

   @Override
   public void subscribe(ObservableEmitter<SceneResult<T>> emitter) throws Exception {
      RxScene.subscribeScene(scene, emitter);
   }
}
