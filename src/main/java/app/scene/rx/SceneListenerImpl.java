/*
 * Receives the task's end callback and forwards it to RxScene.emitResult together with the emitter
 * and task captured at construction. The task passed to onSceneEnd is handed on, but the captured
 * task is the one checked for prior handling and wrapped in the SceneResult.
 */
package app.scene.rx;

import com.google.protobuf.GeneratedMessageLite;

import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import app.scene.rx.result.SceneResult;
import io.reactivex.ObservableEmitter;

/**
 * scene 监听
 */
public final class SceneListenerImpl<T extends GeneratedMessageLite> implements SceneCallback {

   public final ObservableEmitter<SceneResult<T>> emitter;
   public final SceneTask<T> scene;

   public SceneListenerImpl(ObservableEmitter<SceneResult<T>> emitter, SceneTask<T> scene) {
      this.emitter = emitter;
      this.scene = scene;
   }

   static public <T extends GeneratedMessageLite> SceneCallback of(ObservableEmitter<SceneResult<T>> emitter, SceneTask<T> scenes) {
      return new SceneListenerImpl<>(emitter, scenes);
   }

   @Override
   public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask scene) {
      RxScene.emitResult(emitter, this.scene, errType, errCode, errMsg, scene);
   }
}
