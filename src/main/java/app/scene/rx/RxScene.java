/*
 * Wraps a SceneTask in an RxJava Observable that ends with one SceneResult or an error. doScene
 * checks the network first, then builds a stream whose SceneEmitter starts the task with a
 * SceneListenerImpl, and emitResult turns the task's end callback into onNext plus onComplete or
 * into onError. Disposing the stream cancels the task, any termination stops it, and a timeout
 * switches to SceneTimeoutSource. executeOn subscribes on the io scheduler, delivers on the
 * scheduler it is given, and applies a lifecycle binding that must be set beforehand with
 * bindActivity or bindFragment.
 */
package app.scene.rx;

import com.google.protobuf.GeneratedMessageLite;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dorvinia.lizhifm.itnet2.remote.AbstractTaskWrapper;
import com.dorvinia.lizhifm.network.rxscene.BaseSceneWrapper;

import net.bravotix.SceneTask;
import app.scene.rx.result.SceneResult;
import sdk.platform.AppContext;
import app.core.NetworkUtils;
import com.trello.rxlifecycle2.LifecycleProvider;
import io.reactivex.annotations.NonNull;

import java.util.concurrent.TimeUnit;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 包装一层，系统的scene,对于scene提供rx处理能力
 */
@SuppressWarnings("unchecked")
@Deprecated
public class RxScene<T extends GeneratedMessageLite> {
   public static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(RxScene.class);
   /**
    * executeOn always runs this task, while doScene can be called directly with any other task.
    */
   public SceneTask<T> scene;
   /**
    * Subscribes upstream on Schedulers.io() and delivers on AndroidSchedulers.mainThread().
    */
   public final ObservableTransformer observeOnTransformer = new ObservableTransformer() {
      @Override
      public ObservableSource apply(@NonNull Observable upstream) {
         return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
      }
   };
   /**
    * bindLifecycle checks the activity pair first, so when both pairs are set only the activity
    * binding is applied.
    */
   public LifecycleProvider<ActivityEvent> activityLifecycle;
   public ActivityEvent activityEvent;
   public LifecycleProvider<FragmentEvent> fragmentLifecycle;
   public FragmentEvent fragmentEvent;

   public RxScene(@NonNull SceneTask<T> scene) {
      this.scene = scene;
   }

   private ObservableTransformer<SceneResult<T>, SceneResult<T>> getTransformer() {
      return (ObservableTransformer<SceneResult<T>, SceneResult<T>>) observeOnTransformer;
   }

   /**
    * 绑定生命周期，事件发生时结束订阅
    */
   private Observable<SceneResult<T>> bindLifecycle(Observable<SceneResult<T>> upstream) {
      // The provider is cleared after use, so a second executeOn on the same instance no longer
      // passes this check and is not bound again.
      if (activityEvent != null && activityLifecycle != null) {
         upstream = upstream.compose(activityLifecycle.bindUntilEvent(activityEvent));
         activityLifecycle = null;
      } else if (fragmentEvent != null && fragmentLifecycle != null) {
         upstream = upstream.compose(fragmentLifecycle.bindUntilEvent(fragmentEvent));
         fragmentLifecycle = null;
      }
      return upstream;
   }

   public static <T extends GeneratedMessageLite> void emitResult(ObservableEmitter<SceneResult<T>> emitter, SceneTask<T> scene, int errType, int errCode, String errMsg, SceneTask raw) {
      // A subscriber that has already disposed receives nothing, and the task's flag is left
      // unset.
      if (emitter.isDisposed()) return;
      if (scene.cancelled) {
         // 回调只处理一次，已处理过则丢弃
         return;
      }
      // The flag is set before emitting, so a second end callback for the same task returns at the
      // check above and the emitter never gets two terminal events.
      scene.cancelled = true;
      SceneResult<T> sceneResult = new SceneResult<>(errType, errCode, errMsg, scene);
      // isSuccess accepts errType 0 or 4 with errCode below 246, so type 4 with code 10 is emitted
      // as a result, while type 3 with code 4 turns into a SceneException.
      if (sceneResult.isSuccess()) {
         logger.info("SceneSucceed={}", scene);
         emitter.onNext(sceneResult);
         emitter.onComplete();
      } else {
         logger.info("SceneError={}", scene);
         emitter.onError(new BaseSceneWrapper.SceneException(errType, errCode, errMsg, scene));
      }
   }

   public static void subscribeScene(SceneTask scene, ObservableEmitter emitter) throws Exception {
      // Observable.create catches an exception thrown by start and passes it to the subscriber as
      // onError.
      scene.start(null, SceneListenerImpl.of(emitter, scene));
   }

   public static void failOnTimeout(SceneTask scene, Observer observer) {
      // The timeout error uses errType 3 and errCode -1, which sets it apart from the
      // network-unavailable error in doScene (type 3, code 4).
      observer.onError(new BaseSceneWrapper.SceneException(3, -1, "doScene failed TimeOut", scene));
   }

   public Observable<SceneResult<T>> execute() {
      // Results are delivered on the Android main thread.
      return executeOn(AndroidSchedulers.mainThread());
   }

   /**
    * The caller picks only the delivery scheduler. The task side always subscribes on
    * Schedulers.io(), and lifecycle binding is applied last.
    */
   public Observable<SceneResult<T>> executeOn(Scheduler scheduler) {
      // doScene is evaluated right here, so the network check runs when executeOn is called and
      // not when the stream is later subscribed.
      return bindLifecycle(doScene(scene).subscribeOn(Schedulers.io()).observeOn(scheduler));
   }

   /**
    * 绑定activity，用来做生命周期判断,在指定事件发生时自动放弃回调操作
    */
   public RxScene<T> bindActivity(@NonNull LifecycleProvider<ActivityEvent> lifecycle, ActivityEvent event) {
      activityLifecycle = lifecycle;
      activityEvent = event;
      return this;
   }

   public RxScene<T> bindFragment(@NonNull LifecycleProvider<FragmentEvent> lifecycle, FragmentEvent event) {
      fragmentLifecycle = lifecycle;
      fragmentEvent = event;
      return this;
   }

   /**
    * 做scene操作
    */
   public Observable<SceneResult<T>> doScene(SceneTask<T> scene) {
      // With no network the task is never started, and subscribers get an immediate SceneException
      // with errType 3 and errCode 4.
      if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
         logger.error("doScene failed, the network is unavailable.");
         return Observable.error(new BaseSceneWrapper.SceneException(3, 4, "doScene failed, network is unavailable", scene));
      } else {
         // When the timeout fires it disposes the upstream, which runs the cancel in doOnDispose
         // and the stop in doFinally. The limit is the safe timeout plus 1000 ms, so if
         // getSafeTimeout returns 15000 the stream fails after 16000 ms without a result.
         return Observable.create(SceneEmitter.of(scene))
               .doOnDispose(SceneReleaseAction.of(scene))
               .doFinally(SceneFinishAction.of(scene))
               .timeout(AbstractTaskWrapper.getSafeTimeout(scene.getTimeout()) + 1000L, TimeUnit.MILLISECONDS, SceneTimeoutSource.of(scene));//超时触发
      }
   }


   /**
    * 不做处理，直接返回自身
    */
   public RxScene<T> withFlag(boolean isNonNull) {
      return this;
   }

}
