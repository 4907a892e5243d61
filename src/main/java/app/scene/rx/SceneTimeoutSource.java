/*
 * Serves as the fallback source for the timeout operator in RxScene.doScene. When no result
 * arrives in time, subscribing to it fails the observer at once through RxScene.failOnTimeout with
 * a SceneException of errType 3 and errCode -1, and no item is emitted.
 */
package app.scene.rx;

import com.google.protobuf.GeneratedMessageLite;

import net.bravotix.SceneTask;
import app.scene.rx.result.SceneResult;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

/**
 * 超时触发
 */
public final class SceneTimeoutSource<T extends GeneratedMessageLite> implements ObservableSource<SceneResult<T>> {
   public final SceneTask<T> scene;

   public SceneTimeoutSource(SceneTask<T> scene) {
      this.scene = scene;
   }

   static public <T extends GeneratedMessageLite> ObservableSource<SceneResult<T>> of(SceneTask<T> scene) {
      return new SceneTimeoutSource<>(scene);
   }

   @Override
   public void subscribe(Observer<? super SceneResult<T>> observer) {
      RxScene.failOnTimeout(scene, observer);
   }
}
