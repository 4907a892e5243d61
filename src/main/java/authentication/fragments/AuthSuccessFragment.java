/*
 * Displays the identity that was just submitted, reading the name and ID number from the shared
 * AuthenticationManager singleton and showing both in masked form. The same values are read again
 * each time the fragment is un-hidden, so a host that swaps fragments with show and hide sees
 * current data without rebuilding the view. The identity must be set on the manager before the
 * view is built, because its fields are read without a null check. The single button finishes the
 * whole host activity. Lifecycle callbacks are wrapped in page-tracking and analytics calls.
 */
package authentication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

import androidx.annotation.Nullable;

import app.sdk.ActivityTrace;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.PageTracker;
import app.sdk.TraceContext;

import authentication.AuthenticationManager;
import app.authentication.prompt.NameMaskUtil;

/**
 * 提交认证成功后的用户信息展示页面
 */
@Keep2
public class AuthSuccessFragment extends Fragment {
    /**
     * The views are bound in onCreateView and are null before that, so any code that touches them
     * must run after the view exists.
     */
    public TextView nameView;
    public TextView idView;
    public View nextStepButton;
    public TraceContext traceContext;

    /**
     * Inflates with attachToRoot set to false because the fragment manager adds the returned view
     * to the container itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        PageTracker.beforeCreateView(AuthSuccessFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedSuccessFragment", container);
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.component_authentication_fragment_autherized_success, container,false);
        nameView = root.findViewById(R.id.tv_name_content);
        // The name and the ID number go through different NameMaskUtil methods, so the two masking
        // calls cannot be swapped.
        String maskName = NameMaskUtil.maskInnerChars(AuthenticationManager.getInstance().identity.name);
        nameView.setText(maskName);
        idView = root.findViewById(R.id.tv_id_content);
        String maskId = NameMaskUtil.maskSensitiveText(AuthenticationManager.getInstance().identity.idNumber);
        idView.setText(maskId);
        nextStepButton = root.findViewById(R.id.edit_next_step);
        // A click ends the host activity rather than popping this fragment, so the user leaves the
        // whole flow. The click has to arrive while the fragment is attached, since getActivity()
        // is null otherwise.
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickStart(v, this);
                getActivity().finish();
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Logged after both views are filled, using the identity's own toString output.
        Logz.tag("Lzauthentication").logf("AutherizedSuccessFragment onCreateView mIdentity=%s", AuthenticationManager.getInstance().identity.toString());
        PageTracker.afterCreateView(AuthSuccessFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedSuccessFragment");
        return root;
    }

    /**
     * onCreateView does not run again when a hidden fragment is shown, so the masked texts are
     * refreshed here instead.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible triggers the refresh; the analytics call below runs in both
        // cases.
        if(!hidden){
            String maskName = NameMaskUtil.maskInnerChars(AuthenticationManager.getInstance().identity.name);
            nameView.setText(maskName);
            String maskId = NameMaskUtil.maskSensitiveText(AuthenticationManager.getInstance().identity.idNumber);
            idView.setText(maskId);
            Logz.tag("Lzauthentication").logf("AutherizedSuccessFragment onHiddenChanged mIdentity=%s", AuthenticationManager.getInstance().identity.toString());
        }
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.beforeCreate(AuthSuccessFragment.class.getName());
        super.onCreate(savedInstanceState);
        PageTracker.afterCreate(AuthSuccessFragment.class.getName());
    }

    @Override
    public void onPause() {
        // Records whether the page is visible as it pauses, before the framework's own pause runs.
        PageTracker.getInstance().beforePause(AuthSuccessFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        PageTracker.beforeResume(AuthSuccessFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedSuccessFragment");
        super.onResume();
        PageTracker.afterResume(AuthSuccessFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedSuccessFragment");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        PageTracker.getInstance().beforeStart(AuthSuccessFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedSuccessFragment");
        super.onStart();
        PageTracker.afterStart(AuthSuccessFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedSuccessFragment");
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
        // The visibility hint is recorded before the framework applies it, and analytics runs
        // after.
        PageTracker.beforeSetUserVisibleHint(isVisibleToUser, AuthSuccessFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
