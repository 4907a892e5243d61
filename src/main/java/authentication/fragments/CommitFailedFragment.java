/*
 * Shows why a submission failed and offers three actions: submit again, switch to manual
 * verification, and open a help page in WebActivity. The first two are forwarded to a Listener the
 * host sets, while the help link is handled here. State arrives through setters that may run
 * before or after the view exists. Each setter stores its value in a field that onCreateView
 * reads, and setManualHidden and setFailReason also update the live view when it is already built.
 * The manual button shows only when it is not hidden, the zhimaVerify flag is set and the shared
 * identity's idType equals 1.
 */
package authentication.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.R;
import com.dorvinia.lizhifm.authenticationsdk.WebActivity;
import com.dorvinia.lizhifm.lzlogan.Logz;

import androidx.annotation.Nullable;

import app.sdk.ActivityTrace;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.PageTracker;
import app.sdk.TraceContext;

import authentication.AuthenticationManager;

@Keep2
public class CommitFailedFragment extends Fragment {
    /**
     * Receives the recommit and manual clicks; when it is null, those two buttons do nothing
     * beyond tracking.
     */
    public Listener listener;
    /**
     * Held so that a reason set before the view exists is shown once onCreateView runs.
     */
    public String failReason;
    public TextView failReasonView;
    public View commitAgainView;

    /**
     * Read by the visibility rule. Changing it alone does not touch the view, so it must be set
     * before the view is built, or before setManualHidden, to take effect.
     */
    public boolean zhimaVerify = false;
    public View manualVerifyView;
    /**
     * Defaults to false, so the manual button can show unless the host hides it.
     */
    public boolean manualHidden = false;
    public TextView helpView;
    public TraceContext traceContext;

    /**
     * The attach, destroy-view and detach callbacks only log, to trace when the page enters and
     * leaves its host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logz.tag("Lzauthentication").log("失败页面 onAttach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logz.tag("Lzauthentication").log("失败页面 onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logz.tag("Lzauthentication").log("失败页面 onDetach");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        PageTracker.beforeCreateView(CommitFailedFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedCommitFailedFragment", container);
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.component_authentication_fragment_autherized_commit_failed, container,false);
        commitAgainView = root.findViewById(R.id.commit_again);
        commitAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickStart(v, this);
                if(listener != null){
                    listener.onRecommitClick();
                }
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        manualVerifyView = root.findViewById(R.id.manual_verify);
        manualVerifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickStart(v, this);
                if(listener != null){
                    listener.onManualClick();
                }
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Logz.tag("Lzauthentication").logf("失败页面初始化 isHide:%b，mIsZhimaVerify:%b,iDType:%d",manualHidden,zhimaVerify, AuthenticationManager.getInstance().identity.idType);
        // This visibility rule is repeated in setManualHidden, and the two copies must stay the
        // same. For example, manualHidden false, zhimaVerify true and idType 1 gives VISIBLE,
        // while idType 2 with the same flags gives GONE.
        if(!manualHidden && zhimaVerify && AuthenticationManager.getInstance().identity.idType == 1){
            manualVerifyView.setVisibility(View.VISIBLE);
        }else{
            manualVerifyView.setVisibility(View.GONE);
        }
        failReasonView = root.findViewById(R.id.tv_fail_reason);
        // Shows whatever setFailReason stored earlier; a null reason leaves the text empty.
        failReasonView.setText(failReason);

        helpView = root.findViewById(R.id.tv_for_help);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickStart(v, this);
                // Opens the fixed help page in WebActivity, with the localized help string as its
                // title.
                WebActivity.start(getActivity(),getString(R.string.component_authentication_for_help),"https://static.example/help/index.html");
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        PageTracker.afterCreateView(CommitFailedFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedCommitFailedFragment");
        return root;
    }

    /**
     * Only stores and logs the flag; the button is checked again on the next setManualHidden call
     * or when the view is created.
     */
    public void setZhimaVerify(boolean isZhimaVerify) {
        Logz.tag("Lzauthentication").logf("setIsZhimaVerify isZhimaVerify:%b",isZhimaVerify);
        this.zhimaVerify = isZhimaVerify;
    }

    /**
     * Stores the flag and, if the view already exists, applies the visibility rule right away.
     * Before that point, onCreateView applies the rule from the stored field.
     */
    public void setManualHidden(boolean isHide){
        this.manualHidden = isHide;
        if(manualVerifyView != null) {
            Logz.tag("Lzauthentication").logf("失败页面setManual isHide:%b，mIsZhimaVerify:%b,iDType:%d",isHide,zhimaVerify, AuthenticationManager.getInstance().identity.idType);
            if (!isHide && zhimaVerify && AuthenticationManager.getInstance().identity.idType == 1) {
                manualVerifyView.setVisibility(View.VISIBLE);
            } else {
                manualVerifyView.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Follows the same pattern as setManualHidden: the value is stored for later and pushed to the
     * text view at once if the view exists.
     */
    public void setFailReason(String failReason){
        this.failReason = failReason;
        if(failReasonView != null){
            failReasonView.setText(failReason);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.beforeCreate(CommitFailedFragment.class.getName());
        super.onCreate(savedInstanceState);
        PageTracker.afterCreate(CommitFailedFragment.class.getName());
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        // Records whether the page is visible as it pauses, before the framework's own pause runs.
        PageTracker.getInstance().beforePause(CommitFailedFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        PageTracker.beforeResume(CommitFailedFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedCommitFailedFragment");
        super.onResume();
        PageTracker.afterResume(CommitFailedFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedCommitFailedFragment");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        PageTracker.getInstance().beforeStart(CommitFailedFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedCommitFailedFragment");
        super.onStart();
        PageTracker.afterStart(CommitFailedFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedCommitFailedFragment");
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
        PageTracker.beforeSetUserVisibleHint(isVisibleToUser, CommitFailedFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Implemented by the host; onRecommitClick comes from the commit-again button and
     * onManualClick from the manual button.
     */
    public interface Listener{
        void onRecommitClick();
        void onManualClick();
    }
}
