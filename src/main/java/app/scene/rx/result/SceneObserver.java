/*
 * Gives subclasses a base Observer for SceneResult streams. onNext hands the result to onSuccess
 * and then to onScene. onError reduces any throwable to a SceneException, and handleSceneError
 * then calls onScene and may show a toast. The Disposable received in onSubscribe is kept so that
 * dispose can end the subscription early, and onComplete does nothing.
 */
package app.scene.rx.result;

import android.widget.Toast;

import com.dorvinia.lizhifm.network.rxscene.BaseSceneWrapper;

import net.bravotix.SceneTask;
import sdk.platform.AppContext;
import util.log.Logger2;
import common.util.StringUtils;
import io.reactivex.annotations.NonNull;

import java.net.SocketTimeoutException;

import io.reactivex.Observer;

/**
 * 通用处理
 */
@Deprecated
public abstract class SceneObserver<T extends SceneResult> implements Observer<T> {

   public io.reactivex.disposables.Disposable disposable;
   /**
    * A toast is shown only when this is true and the error message is not empty.
    */
   public boolean showToast = false;


   public SceneObserver() {
   }

   public SceneObserver(boolean showToast) {
      this.showToast = showToast;
   }

   private void showErrorToast(String msg) {
      if (showToast && !StringUtils.isEmpty(msg)) {
         Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
      }
   }

   public abstract void onSuccess(T result);

   public void handleSceneError(BaseSceneWrapper.SceneException sceneException) {
      onScene(sceneException.scene);
      showErrorToast(sceneException.getMessage());
   }

   public void onScene(SceneTask scene) {

   }
   @Override
   public void onNext(@NonNull T result) {
      // onSuccess runs before onScene, so the scene hook sees whatever state the success handler
      // left behind.
      onSuccess(result);
      onScene(result.scene);
   }

   public void dispose() {
      // Before onSubscribe has run there is no Disposable, so the call does nothing.
      if (disposable != null) {
         disposable.dispose();
      }
   }

   @Override
   public void onError(@NonNull Throwable throwable) {

      BaseSceneWrapper.SceneException sceneException = null;
      // Walks the cause chain and keeps the first SceneException or socket timeout found in it;
      // otherwise keeps the link just above the root cause. A chain A→B→C of other errors yields
      // B, and a throwable without a cause is kept as is.
      Throwable copy = throwable;
      while (throwable.getCause() != null && !isKnownError(throwable)) {
         Throwable cause = throwable.getCause();
         copy = throwable;
         throwable = cause;
      }
      if (!isKnownError(throwable)) {
         throwable = copy;
      }

      if (throwable instanceof BaseSceneWrapper.SceneException) {
         sceneException = (BaseSceneWrapper.SceneException) throwable;
      } else if (throwable instanceof SocketTimeoutException) {
         sceneException = new BaseSceneWrapper.SceneException(-300, "net_timeout");
      } else {
         Logger2.debug(throwable.toString());
         sceneException = new BaseSceneWrapper.SceneException(-100, "net_error");
      }
      handleSceneError(sceneException);
   }

   private static boolean isKnownError(Throwable t) {
      return t instanceof BaseSceneWrapper.SceneException || t instanceof SocketTimeoutException;
   }

   @Override
   public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
      this.disposable = d;
   }


   @Override
   public void onComplete() {

   }
}
