/*
 * Collects a real name and an identity document number, with a popup to pick one of four document
 * types, and hands them to an IdentityNextListener when next is pressed. initViews binds the views
 * and text watchers, and setupNextButton attaches the submit check. onCreateView then disables the
 * button until both fields hold non-blank text. The chosen type lives in identityType, which the
 * popup sets and the submit check reads. For type 1 the number must be exactly ID_CARD_LENGTH
 * characters; otherwise a toast, a tip and an error divider color are shown, and editing the
 * number clears them.
 */
package authentication.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.R;
import com.dorvinia.lizhifm.authenticationsdk.WebActivity;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.dorvinia.lizhifm.authenticationsdk.widgets.InterpretEditLineItem;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.authentication.prompt.PopupMenus;
import app.authentication.prompt.ToastUtil;
import base.utils.display.DensityUtils;
import common.util.StringUtils;
import app.sdk.ActivityTrace;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.PageTracker;
import app.sdk.TraceContext;

@Keep2
public class InputIdentityTextFragment extends Fragment {
    /**
     * Required length of the trimmed number. It is checked only when identityType is 1; other
     * types have no length check.
     */
    private static final int ID_CARD_LENGTH = 18;
    private TraceContext callback;

    /**
     * Type code 1 to 4, following the order of the four options handled in showTypePopup. It
     * starts at 1, so an untouched selector counts as the first type.
     */
    private int identityType = 1;
    private TextView tipText;
    private RelativeLayout selectLayout;
    private TextView typeText;
    private TextView helpText;
    private IconFontTextView selectButton;
    private InterpretEditLineItem nameInput;
    private InterpretEditLineItem idInput;
    private View nextButton;

    /**
     * Sole receiver of submitted values. While null, a click that passes validation does nothing.
     */
    private IdentityNextListener listener;

    private void initViews(View root) {
        // 提示语
        tipText = root.findViewById(R.id.identity_tip);

        // 证件类型选择
        selectLayout = root.findViewById(R.id.identity_select);
        typeText = root.findViewById(R.id.identity_select_type);
        selectButton = root.findViewById(R.id.identity_select_btn);

        // 姓名输入
        nameInput = root.findViewById(R.id.edit_identity_name);

        nameInput.setTitle(R.string.component_authentication_upload_identity_real_name);
        nameInput.setDescriptionHint(R.string.component_authentication_upload_identity_please_input_real_name);
        // The flag marks the number field's watcher. Only that watcher clears the error state,
        // while both watchers recompute whether next is enabled.
        nameInput.setTextWatcher(new IdentityTextWatcher(false));
        // 证件号输入
        idInput = root.findViewById(R.id.edit_identity_id);
        idInput.setTitle(R.string.component_authentication_upload_identity_real_id_card_num);
        idInput.setDescriptionHint(R.string.component_authentication_upload_identity_identity_id);
        idInput.setTextWatcher(new IdentityTextWatcher(true));

        // 下一页
        nextButton = root.findViewById(R.id.edit_next_step);

        // A tap anywhere on the type row opens the popup, which is positioned from selectButton.
        selectLayout.setOnClickListener(new View.OnClickListener() {
@Override
@SensorsDataInstrumented
public void onClick(View v) {
ClickTracker.onClickBegin(v,this);

                showTypePopup();
ClickTracker.onClickEnd();
SensorsDataAutoTrackHelper.trackViewOnClick(v);
}
        });

        helpText = root.findViewById(R.id.tv_for_help);
        helpText.setOnClickListener(new View.OnClickListener() {
@Override
@SensorsDataInstrumented
public void onClick(View v) {
ClickTracker.onClickBegin(v,this);

                // Opens the help page in WebActivity with a localized title.
                WebActivity.start(getActivity(), getString(R.string.component_authentication_for_help),
                        "https://activitycommonstatic.lizhifm.com/static/static/groot/5048530532659532415/index.html");
ClickTracker.onClickEnd();
SensorsDataAutoTrackHelper.trackViewOnClick(v);
}
        });
    }

    private void showTypePopup() {
        // 加载布局
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.component_authentication_view_identity_card_select, null);
        TextView idCard = popView.findViewById(R.id.indentity_card);
        TextView passport = popView.findViewById(R.id.passport);
        TextView reentryPermit = popView.findViewById(R.id.reentry_permit);
        TextView taiwanCellSyndrome = popView.findViewById(R.id.taiwan_cell_syndrome);

        // The last argument makes the popup focusable. With outside touch enabled and a background
        // drawable set, a tap outside dismisses it.
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // 定位到证件类型选择按钮
        int[] xy = PopupMenus.calculatePopupPosition(selectButton, popView, getContext());
        int xoff = DensityUtils.dpToPx(16.0f);
        int yoff = DensityUtils.dpToPx(8.0f);
        xy[0] -= xoff;
        xy[1] += yoff;
        popupWindow.showAtLocation(selectButton, Gravity.START | Gravity.TOP, xy[0], xy[1]);

        //刷新
        View.OnClickListener li = new View.OnClickListener() {
@Override
@SensorsDataInstrumented
public void onClick(View v) {
ClickTracker.onClickBegin(v,this);

                // One listener serves all four options and branches on the clicked view's id. Each
                // branch stores the type code and updates both the type label and the number
                // field's hint. An id that matches no branch leaves the type unchanged. Changing
                // the type does not clear a number already typed or an error already shown.
                int resId = v.getId();
                if (resId == R.id.indentity_card) {
                    identityType = 1;
                    typeText.setText(getString(R.string.component_authentication_upload_identity_card));
                    idInput.setDescriptionHint(getString(R.string.component_authentication_upload_identity_identity_id));
                } else if (resId == R.id.passport) {
                    identityType = 2;
                    typeText.setText(getString(R.string.component_authentication_upload_identity_passport));
                    idInput.setDescriptionHint(getString(R.string.component_authentication_upload_identity_identity_passport));
                } else if (resId == R.id.reentry_permit) {
                    identityType = 3;
                    typeText.setText(getString(R.string.component_authentication_upload_identity_reentry_permit));
                    idInput.setDescriptionHint(getString(R.string.component_authentication_upload_identity_identity_reentry_permit));
                } else if (resId == R.id.taiwan_cell_syndrome) {
                    identityType = 4;
                    typeText.setText(getString(R.string.component_authentication_upload_identity_taiwan_cell_syndrome));
                    idInput.setDescriptionHint(getString(R.string.component_authentication_upload_identity_identity_taiwan_cell_syndrome));
                }
                Logz.tag("Lzauthentication").verbose("showPopupWindow iDType:%d", identityType);
                // Dismissed after every choice, so one popup handles one selection.
                popupWindow.dismiss();
ClickTracker.onClickEnd();
SensorsDataAutoTrackHelper.trackViewOnClick(v);
}
        };
        idCard.setOnClickListener(li);
        passport.setOnClickListener(li);
        reentryPermit.setOnClickListener(li);
        taiwanCellSyndrome.setOnClickListener(li);
    }

    private void setupNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
@Override
@SensorsDataInstrumented
public void onClick(View v) {
ClickTracker.onClickBegin(v,this);

                // Both values are trimmed, so surrounding spaces neither count toward the length
                // check nor reach the listener.
                String name = nameInput.getEditString().trim();
                String idStr = idInput.getEditString().trim();

                // Only type 1 is length-checked. A 17-character number fails here, so the toast,
                // tip and error color appear. This branch ends click tracking itself because it
                // returns before the closing calls.
                if (identityType == 1 && idStr.length() != ID_CARD_LENGTH) {
                    ToastUtil.showLongToast(getContext(), getString(R.string
                            .component_authentication_upload_identity_please_input_real_id_card));
                    tipText.setVisibility(View.VISIBLE);
                    idInput.setDividerColor(getResources().getColor(R.color.component_authentication_color_fe5353));
ClickTracker.onClickEnd();
SensorsDataAutoTrackHelper.trackViewOnClick(v);
return;
                }
                // Emptiness is checked again at submit time. Blank fields or a missing listener
                // make the click a silent no-op.
                if (listener != null && !StringUtils.isEmpty(name) && !StringUtils.isEmpty(idStr)) {
                    Logz.tag("Lzauthentication").verbose("handlerView setOnClickListener iDType:%d", identityType);
                    listener.onInputIdentityNextClick(name, idStr, identityType);
                }
ClickTracker.onClickEnd();
SensorsDataAutoTrackHelper.trackViewOnClick(v);
}
        });
    }

    public void setListener(IdentityNextListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
String pageName=InputIdentityTextFragment.class.getName();
String pageBaseUrl="com.dorvinia.lizhifm.authenticationsdk.fragments.InputIdentityTextFragment";
PageTracker.onCreateViewBegin(pageName,pageBaseUrl,container);
        
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.component_authentication_fragment_input_identity_text, container, false);
        // initViews must run first because setupNextButton uses the nextButton it assigns.
        initViews(root);
        setupNextButton();

        // 初始时不可以点击
        nextButton.setAlpha(0.5f);
        // Must follow setupNextButton: on Android, registering a click listener makes a view
        // clickable, so it would otherwise start enabled.
        nextButton.setClickable(false);

         PageTracker.onCreateViewEnd(pageName,pageBaseUrl); 
       
    return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
String pageName=InputIdentityTextFragment.class.getName();
// Same tracker bracket as the other lifecycle methods: begin before the super call, end after it.
ActivityTrace.onCreateBegin(pageName);
        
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
String pageName=InputIdentityTextFragment.class.getName();
PageTracker.getInstance().onPauseBegin(pageName,isVisible());
        
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
String pageName=InputIdentityTextFragment.class.getName();
String pageBaseUrl="com.dorvinia.lizhifm.authenticationsdk.fragments.InputIdentityTextFragment";
// Resume begin and end surround super.onResume(), and the analytics helper is notified after both.
PageTracker.onResumeBegin(pageName,pageBaseUrl);;
        
        super.onResume();
PageTracker.onResumeEnd(pageName,pageBaseUrl);
SensorsDataAutoTrackHelper.trackFragmentResume(this);
}

    @Override
    public void onStart() {
String pageName=InputIdentityTextFragment.class.getName();
String pageBaseUrl="com.dorvinia.lizhifm.authenticationsdk.fragments.InputIdentityTextFragment";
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
String pageName=InputIdentityTextFragment.class.getName();
// The hint is reported to PageTracker before the base class stores it, then to the analytics
// helper.
PageTracker.onVisibleHintChanged(isVisibleToUser,pageName);;
        
        super.setUserVisibleHint(isVisibleToUser);
SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Receives the trimmed name, the trimmed number and the type code 1 to 4.
     */
    public interface IdentityNextListener {
        void onInputIdentityNextClick(String name, String id, int iDType);
    }

    /**
     * One watcher per input field; it keeps the next button's state in step with both fields.
     */
    private class IdentityTextWatcher implements TextWatcher {
        private boolean isIdNumber;

        public IdentityTextWatcher(boolean isIdNumber) {
            this.isIdNumber = isIdNumber;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Acts only for the number field, before each edit. It hides the tip and restores the
            // normal divider color that a failed type 1 check set.
            if (tipText != null && idInput != null && isIdNumber) {
                tipText.setVisibility(View.GONE);
                idInput.setDividerColor(getResources().getColor(R.color.component_authentication_color_ccc7c0));
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables next only when both trimmed fields are non-empty; a name of only spaces
            // keeps it at half opacity and unclickable. No length check happens here, so a short
            // type 1 number still enables the button and is caught on click.
            if (StringUtils.isEmpty(nameInput.getEditString().trim()) ||
                    StringUtils.isEmpty(idInput.getEditString().trim())) {
                nextButton.setAlpha(0.5f);
                nextButton.setClickable(false);
            } else {
                nextButton.setAlpha(1f);
                nextButton.setClickable(true);
            }
        }
    }
}
