/*
 * Shows a bottom-anchored dialog with two choices. The first opens the address in ALIPAY_URL
 * through an ACTION_VIEW intent, and the second hands control back to the host through
 * Listener.onManualAuth. Either choice closes the dialog right after its action. Each lifecycle
 * callback is wrapped in PageTracker and analytics calls, placed before or after the super call as
 * each method shows.
 */
package authentication.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.R;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.sdk.ActivityTrace;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.PageTracker;
import app.sdk.TraceContext;

@Keep2
public class AliPayOrManualFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Fixed address handed to the view intent when the first choice is tapped.
     */
    public static final String ALIPAY_URL = "https://m.alipay.com";
    public TextView alipayView;
    public TextView manualView;
    /**
     * Callback for the manual choice; it may stay null, and then that choice only closes the
     * dialog.
     */
    public Listener listener;
    public TraceContext traceContext;
    /**
     * Builds the content and turns the dialog window into a full-width sheet at the bottom of the
     * screen. getDialog() must return a dialog here, so the fragment has to be shown as a dialog
     * rather than embedded in a layout.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        PageTracker.beforeCreateView(AliPayOrManualFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AliPayOrManualFragment", container);

        // 选择支付宝登录、人工审核
        getDialog().getWindow().setWindowAnimations(R.style.component_authentication_pop_theme_intro_style);
        // The two-argument inflate attaches the result to container when container is non-null,
        // unlike the other fragments here, which pass false.
        View contentView = inflater.inflate(R.layout.component_authentication_fragment_alipay_or_manual,container);
        alipayView = contentView.findViewById(R.id.tv_alipay_auth);
        alipayView.setOnClickListener(this);
        manualView = contentView.findViewById(R.id.tv_manual_auth);
        manualView.setOnClickListener(this);
        Window dialogWindow = getDialog().getWindow();
        // The transparent background and zero decor padding let the layout reach the window edges,
        // so the MATCH_PARENT width below really spans the screen.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        PageTracker.afterCreateView(AliPayOrManualFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AliPayOrManualFragment");
        return contentView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The ClickTracker start and end calls bracket the whole handler, so both branches, and
        // clicks on any other view, are reported the same way.
        ClickTracker.onClickStart(v, this);
        if(v.getId() == R.id.tv_alipay_auth) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(ALIPAY_URL));
            startActivity(intent);
            // Dismissing with state loss allowed avoids an exception if the host has already saved
            // its state, which can happen once the new activity comes to the front.
            dismissAllowingStateLoss();
        }else if(v.getId() == R.id.tv_manual_auth){
            if(listener != null){
                listener.onManualAuth();
            }
            dismissAllowingStateLoss();
        }
        ClickTracker.onClickEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Must be called before the manual choice is tapped; the reference is only held in a field and
     * is not saved, so it is gone if the fragment is recreated.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.beforeCreate(AliPayOrManualFragment.class.getName());
        super.onCreate(savedInstanceState);
        PageTracker.afterCreate(AliPayOrManualFragment.class.getName());
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        // Reports whether the dialog is visible at the moment it pauses, read before super.onPause
        // runs.
        PageTracker.getInstance().beforePause(AliPayOrManualFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        PageTracker.beforeResume(AliPayOrManualFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AliPayOrManualFragment");
        super.onResume();
        PageTracker.afterResume(AliPayOrManualFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AliPayOrManualFragment");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        PageTracker.getInstance().beforeStart(AliPayOrManualFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AliPayOrManualFragment");
        super.onStart();
        PageTracker.afterStart(AliPayOrManualFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AliPayOrManualFragment");
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        PageTracker.beforeSetUserVisibleHint(isVisibleToUser, AliPayOrManualFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Implemented by the host to react when the user picks the manual option.
     */
    public interface Listener{
        void onManualAuth();
    }
}
