/*
 * Shows the identity already held by the authentication manager and a button that closes the host
 * activity. The name and the ID number each pass through NameMaskUtil before they are set on their
 * text views. A caller can hide both rows through setFieldsHidden, but the flag is read only while
 * the view is built. Each lifecycle override wraps its super call in PageTracker begin and end
 * calls and passes the event to the analytics helper.
 */
package authentication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.R;

import app.authentication.prompt.NameMaskUtil;
import app.sdk.ActivityTrace;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.PageTracker;
import app.sdk.TraceContext;
import authentication.AuthenticationManager;

@Keep2
public class AuthorizingFragment extends Fragment {
    private TraceContext callback;

    private TextView nameText;
    private TextView idText;

    /**
     * Read only in onCreateView, so it decides row visibility for the next view that is created,
     * not for one already on screen.
     */
    private boolean fieldsHidden;
    private View nameRow;
    private View idRow;
    private View nextButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
// pageName and pageBaseUrl are built once here and passed unchanged to onCreateViewEnd at the end
// of this method.
String pageName=AuthorizingFragment.class.getName();
String pageBaseUrl="com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedingFragment";
PageTracker.onCreateViewBegin(pageName,pageBaseUrl,container);
        
        super.onCreateView(inflater, container, savedInstanceState);

        // 加载布局
        View root = inflater.inflate(R.layout.component_authentication_fragment_autherizeding, container, false);

        // 实名
        nameRow = root.findViewById(R.id.rl_name);
        nameText = root.findViewById(R.id.tv_name_content);
        // The shared manager's identity is dereferenced directly, so it must be non-null before
        // this fragment's view is created.
        String realName = NameMaskUtil.maskInnerChars(AuthenticationManager.getInstance().identity.name);
        // 身份证号
        idRow = root.findViewById(R.id.rl_id_no);
        nameText.setText(realName);
        idText = root.findViewById(R.id.tv_id_content);
        //替换身份证显示
        String showId = NameMaskUtil.maskSensitiveText(AuthenticationManager.getInstance().identity.idNumber);
        idText.setText(showId);

        // GONE removes both rows from the layout so they take no space. Their text has already
        // been set above either way.
        if (fieldsHidden) {
            nameRow.setVisibility(View.GONE);
            idRow.setVisibility(View.GONE);
        }

        nextButton = root.findViewById(R.id.edit_next_step);
        nextButton.setOnClickListener(new View.OnClickListener() {
@Override
@SensorsDataInstrumented
public void onClick(View v) {
// ClickTracker begin and end bracket the click's work, and the analytics helper records the click
// after both.
ClickTracker.onClickBegin(v,this);

            // Finishes the whole host activity rather than popping this fragment, which ends the
            // flow from this screen.
            getActivity().finish();
ClickTracker.onClickEnd();
SensorsDataAutoTrackHelper.trackViewOnClick(v);
}
        });

         PageTracker.onCreateViewEnd(pageName,pageBaseUrl); 
       
    return root;
    }

    /**
     * Call before the fragment's view is created. A later call only takes effect the next time
     * onCreateView runs.
     */
    public void setFieldsHidden(boolean fieldsHidden) {
        this.fieldsHidden = fieldsHidden;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
String pageName=AuthorizingFragment.class.getName();
ActivityTrace.onCreateBegin(pageName);
        
        // Tracker begin runs before the framework's onCreate and end runs after it, so the pair
        // spans the super call.
        super.onCreate(savedInstanceState);
PageTracker.onCreateEnd(pageName);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
String pageName=AuthorizingFragment.class.getName();
// Reports the current visibility from isVisible() along with the page name before the super call.
PageTracker.getInstance().onPauseBegin(pageName,isVisible());
        
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
String pageName=AuthorizingFragment.class.getName();
String pageBaseUrl="com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedingFragment";
// The begin call comes before super.onResume() and the end call after it, and the analytics helper
// is notified last.
PageTracker.onResumeBegin(pageName,pageBaseUrl);;
        
        super.onResume();
PageTracker.onResumeEnd(pageName,pageBaseUrl);
SensorsDataAutoTrackHelper.trackFragmentResume(this);
}

    @Override
    public void onStart() {
String pageName=AuthorizingFragment.class.getName();
String pageBaseUrl="com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedingFragment";
// Same begin and end bracket around the super call as in onResume, using the same page name and
// base string.
PageTracker.getInstance().onStartBegin(pageName,pageBaseUrl);;
        
        super.onStart();
PageTracker.onStartEnd(pageName,pageBaseUrl);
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
String pageName=AuthorizingFragment.class.getName();
// The visibility hint goes to PageTracker before the base class stores it, and to the analytics
// helper after.
PageTracker.onVisibleHintChanged(isVisibleToUser,pageName);;
        
        super.setUserVisibleHint(isVisibleToUser);
SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
