/*
 * Turns startActivityForResult into an Observable. startForResult wraps the activity and maps it
 * to a headless ResultFragment found by TAG or added on the spot. It then flatMaps into launching
 * the intent, all subscribed on the main thread. launch gives each launch a fresh request code and
 * parks a PublishSubject under it in a static map. onActivityResult removes that subject and emits
 * one ActivityResult, then completes.
 */
package selnovio.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import androidx.annotation.NonNull;

import io.reactivex.subjects.PublishSubject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxActivityResult {

    /**
     * Also the fragment tag, so each activity's FragmentManager holds at most one ResultFragment
     * found under it.
     */
    public static final String TAG = "RxRA-9527";

    public static Observable<ResultFragment> fragmentSource(Activity activity) {
        return Observable.just(activity).map(ActivityMapper.getInstance());
    }

    public static ResultFragment getResultFragment(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        ResultFragment rxResultFragment = (ResultFragment) fm.findFragmentByTag(RxActivityResult.TAG);
        if (rxResultFragment == null) {
            rxResultFragment = new ResultFragment();
            // commitAllowingStateLoss avoids the exception a plain commit throws after the
            // activity's state is saved.
            fm.beginTransaction().add(rxResultFragment, RxActivityResult.TAG).commitAllowingStateLoss();
            // Adding the fragment at once attaches it before launch calls startActivityForResult,
            // which throws on a fragment that isn't attached.
            fm.executePendingTransactions();// 立即执行事务，使Fragment马上被添加
        }
        return rxResultFragment;
    }

    public static ResultFragment findResultFragment(Activity activity) throws Exception {
        return getResultFragment(activity);
    }

    public static ObservableSource startIntent(Intent mIntent, ResultFragment fragment) throws Exception {
        return fragment.launch(mIntent);
    }

    public static Observable<ActivityResult> startForResult(@NonNull Activity activity, @NonNull Intent intent) {
        return startForResultImpl(activity, intent);
    }

    public static Observable<ActivityResult> startForResultImpl(final Activity activity, final Intent mIntent) {
        // Subscribing on the main thread makes the fragment lookup, the transaction and the launch
        // run there.
        return fragmentSource(activity).subscribeOn(AndroidSchedulers.mainThread()).flatMap(IntentMapper.of(mIntent));
    }

    /**
     * 使用一个透明的Fragment嵌入到Activity中，然后调用{@link Fragment#startActivityForResult(Intent, int)}的方法来启动另一个Activity，
     * onActivityResult的时候，将使用Rx的方式吧返回值传递出来
     */
    public static class ResultFragment extends Fragment {

        /**
         * Static and shared by every ResultFragment, keyed by request code; each entry lives from
         * launch until its result arrives.
         */
        public static final Map<Integer, PublishSubject<ActivityResult>> pendingResults =
                new ConcurrentHashMap<>();
        /**
         * Static counter starting at 1, so request codes are unique across all fragments in the
         * process.
         */
        public static final AtomicInteger requestCodeCounter = new AtomicInteger(1);

        /**
         * 启动intent
         */
        public Observable<ActivityResult> launch(final Intent intent) {
            final int uniqueRequestCode = requestCodeCounter.getAndIncrement();
            PublishSubject<ActivityResult> subject = PublishSubject.create();
            try {
                Log.i(TAG, "start" + intent.toString());
                startActivityForResult(intent, uniqueRequestCode);
                // The subject is stored only after the launch succeeds, so a failed start leaves
                // no map entry.
                pendingResults.put(uniqueRequestCode, subject);
            } catch (ActivityNotFoundException e) {
                ComponentName mComponentName = intent.getComponent();
                // Only ActivityNotFoundException is turned into an error, with the package name or
                // an empty string. The subscriber still gets it because a terminated
                // PublishSubject passes its terminal event to later subscribers. Other exceptions
                // propagate from launch.
                subject.onError(new Exception("组件未安装:" + (mComponentName != null ? mComponentName.getPackageName() : "")));
            }
            return subject;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, final Intent data) {
            // Removing the entry answers each request code at most once; a code with no entry is
            // only logged.
            PublishSubject<ActivityResult> pendingResult = pendingResults.remove(requestCode);
            if (pendingResult == null) {
                Log.e(TAG, "组件未安装");
            } else {
                // data can be null when the started activity returns no Intent.
                pendingResult.onNext(new ActivityResult(resultCode, data));
                pendingResult.onComplete();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fragment survives configuration changes, so the attached instance stays the one
            // found under TAG.
            setRetainInstance(true);
        }

        /**
         * These lifecycle overrides call super first and then forward the event to the SensorsData
         * auto-track helper.
         */
        @Override
        @SensorsDataInstrumented
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        }

        @Override
        @SensorsDataInstrumented
        public void onResume() {
            super.onResume();
            SensorsDataAutoTrackHelper.trackFragmentResume(this);
        }

        @Override
        @SensorsDataInstrumented
        public void setUserVisibleHint(boolean isVisibleToUter) {
            super.setUserVisibleHint(isVisibleToUter);
            SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUter);
        }

        @Override
        @SensorsDataInstrumented
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
        }
    }

    /**
     * 对onActivityResult中的返回值的封装
     */
    public static class ActivityResult {
        /**
         * Holds the resultCode and data exactly as onActivityResult delivered them.
         */
        public int resultCode;
        public Intent data;

        public ActivityResult(final int resultCode, final Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
