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
import com.app.base.util.common.lifecycle.LifecycleProvider;
import h.e0.a.b;
import k.b.r0.e;

import java.util.concurrent.TimeUnit;

import k.b.b0;
import k.b.e0;
import k.b.f0;
import k.b.g0;
import k.b.h0;
import k.b.z;

/**
 * 包装一层，系统的scene,对于scene提供rx处理能力
 */
@SuppressWarnings("unchecked")
@Deprecated
public class RxScene<T extends GeneratedMessageLite> {
   public static final r.e.c logger = r.e.d_2.i(RxScene.class);
   public SceneTask<T> scene;
   /**
    * Subscribes upstream on k.b.c1.b.d() and delivers on k.b.q0.d.a.c().
    */
   public final f0 observeOnTransformer = new f0() {
      @Override
      public e0 apply(@e z upstream) {
         return upstream.H5(k.b.c1.b.d()).Z3(k.b.q0.d.a.c());
      }
   };
   public b<ActivityEvent> activityLifecycle;
   public ActivityEvent activityEvent;
   public b<FragmentEvent> fragmentLifecycle;
   public FragmentEvent fragmentEvent;

   public RxScene(@e SceneTask<T> scene) {
      this.scene = scene;
   }

   private f0<SceneResult<T>, SceneResult<T>> getTransformer() {
      return (f0<SceneResult<T>, SceneResult<T>>) observeOnTransformer;
   }

   /**
    * 绑定生命周期，事件发生时结束订阅
    */
   private z<SceneResult<T>> bindLifecycle(z<SceneResult<T>> upstream) {
      // Only one binding applies, and the activity one wins when both are set. The provider is
      // cleared after use, so a second call returns the stream unbound.
      if (activityEvent != null && activityLifecycle != null) {
         upstream = upstream.q0(activityLifecycle.bindUntilEvent(activityEvent));
         activityLifecycle = null;
      } else if (fragmentEvent != null && fragmentLifecycle != null) {
         upstream = upstream.q0(fragmentLifecycle.bindUntilEvent(fragmentEvent));
         fragmentLifecycle = null;
      }
      return upstream;
   }

   public static <T extends GeneratedMessageLite> void emitResult(b0<SceneResult<T>> emitter, SceneTask<T> scene, int errType, int errCode, String errMsg, SceneTask raw) {
      if (emitter.isDisposed()) return;
      if (scene.cancelled) {
         // 回调只处理一次，已处理过则丢弃
         return;
      }
      // This is set before emitting, so a repeated or re-entrant callback for the same task
      // returns early. A task yields at most one outcome.
      scene.cancelled = true;
      SceneResult<T> sceneResult = new SceneResult<>(errType, errCode, errMsg, scene);
      // Success ends the stream with exactly one value and then completion. Any failure ends it
      // with a SceneException and no value.
      if (sceneResult.isSuccess()) {
         logger.info("SceneSucceed={}", scene);
         emitter.onNext(sceneResult);
         emitter.onComplete();
      } else {
         logger.info("SceneError={}", scene);
         emitter.onError(new BaseSceneWrapper.SceneException(errType, errCode, errMsg, scene));
      }
   }

   public static void subscribeScene(SceneTask scene, b0 emitter) throws Exception {
      // The listener turns the task's single end callback into the emitter's terminal event.
      scene.start(null, SceneListenerImpl.of(emitter, scene));
   }

   public static void failOnTimeout(SceneTask scene, g0 observer) {
      observer.onError(new BaseSceneWrapper.SceneException(3, -1, "doScene failed TimeOut", scene));
   }

   public z<SceneResult<T>> execute() {
      return executeOn(k.b.q0.d.a.c());
   }

   /**
    * The caller picks only the delivery scheduler. The task side always subscribes on
    * k.b.c1.b.d(), and lifecycle binding is applied last.
    */
   public z<SceneResult<T>> executeOn(h0 scheduler) {
      return bindLifecycle(doScene(scene).H5(k.b.c1.b.d()).Z3(scheduler));
   }

   /**
    * 绑定activity，用来做生命周期判断,在指定事件发生时自动放弃回调操作
    */
   public RxScene<T> bindActivity(@e LifecycleProvider<ActivityEvent> lifecycle, ActivityEvent event) {
      activityLifecycle = lifecycle;
      activityEvent = event;
      return this;
   }

   public RxScene<T> bindFragment(@e LifecycleProvider<FragmentEvent> lifecycle, FragmentEvent event) {
      fragmentLifecycle = lifecycle;
      fragmentEvent = event;
      return this;
   }

   /**
    * 做scene操作
    */
   public z<SceneResult<T>> doScene(SceneTask<T> scene) {
      // Without a network the task is never started, and the stream fails at once with type 3 and
      // code 4.
      if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
         logger.error("doScene failed, the network is unavailable.");
         return z.d2(new BaseSceneWrapper.SceneException(3, 4, "doScene failed, network is unavailable", scene));
      } else {
         // The overall timeout is the safe timeout plus 1000 ms, so 15000 ms becomes 16000 ms and
         // leaves a margin past the task's own limit. The release and finish actions cancel or
         // stop the task when the stream ends.
         return z.p1(SceneEmitter.of(scene))
               .Q1(SceneReleaseAction.of(scene))
               .O1(SceneFinishAction.of(scene))
               .E6(AbstractTaskWrapper.getSafeTimeout(scene.getTimeout()) + 1000L, TimeUnit.MILLISECONDS, SceneTimeoutSource.of(scene));//超时触发
      }
   }


   /**
    * 不做处理，直接返回自身
    */
   public RxScene<T> withFlag(boolean isNonNull) {
      return this;
   }

}
