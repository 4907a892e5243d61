/*
 * Collects a country code, phone number and verification code, then either logs in or, when
 * started with bind platform info, checks the account, verifies the code and moves on to
 * registration. onCreate builds the views, reads "bindPlatformInfo", "network" and "lang" from the
 * intent (setting isBinding and relabelling the screen), then creates a LoginPresenter with this
 * activity as its view. sendIdentifyCode and login validate input before calling the presenter,
 * which answers through the onCheckAccountExist, onVerifyCode and send-button callbacks. Request
 * COUNTRY_CODE_REQUEST fills the phone code, and a successful result for request 183 is relayed to
 * the caller before closing.
 */
package com.dorvinia.lizhi.selnovio;

import app.apm.engine.TraceManager;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinia.lizhi.selnovio.bean.BindPlatformInfo;

import androidx.annotation.Nullable;

import app.sdk.component.auth.view.login.LoginView;
import sdk.account.contract.LoginContract;
import app.passport.presenter.LoginPresenter;
import selnovio.util.DialogHelper;
import selnovio.util.Navigator;
import selnovio.util.PhoneUtils;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;

@Keep2
public class PhoneIdentificationActivity
  extends Activity
  implements LoginView, TextWatcher
{
  /**
   * Matched in onActivityResult to fill the phone code from the country select screen.
   */
  public final int COUNTRY_CODE_REQUEST = 1;
  /**
   * Set only in bind mode, to the "network" extra or -1 if absent; in login mode it stays at 0.
   */
  public int network;
  public TextView phoneCodeText;
  public TextView agreementText;
  public Button loginButton;
  public String lang;
  public BindPlatformInfo platformInfo;
  public LoginContract presenter;
  public TextView privacyText;
  public EditText identifyCodeInput;
  /**
   * True only when the intent carried bind info; it switches sendIdentifyCode and login to the
   * check/verify path.
   */
  public boolean isBinding = false;
  public EditText phoneInput;
  public TextView sendCodeButton;
  public TextView titleText;
  public TextView hintText;
  public TextView permissionTipsText;
  public TextView publicPermText;
  public TraceContext _nbs_trace;
  
  public PhoneIdentificationActivity() {}
  
  private void initViews()
  {
    phoneCodeText = ((TextView)findViewById(R.id.txv_phone_code));
    phoneInput = ((EditText)findViewById(R.id.edit_phone));
    identifyCodeInput = ((EditText)findViewById(R.id.edit_identify_code));
    sendCodeButton = ((TextView)findViewById(R.id.btn_send));
    loginButton = ((Button)findViewById(R.id.btn_login));
    agreementText = ((TextView)findViewById(R.id.txv_lizhi_agreement));
    privacyText = ((TextView)findViewById(R.id.txv_policy_privacy));
    titleText = ((TextView)findViewById(R.id.txv_title));
    hintText = ((TextView)findViewById(R.id.txv_hint));
    permissionTipsText = ((TextView)findViewById(R.id.txv_tips_permission));
    publicPermText = ((TextView)findViewById(R.id.txv_perm_public));
    // underline the agreement and privacy links
    agreementText.getPaint().setFlags(8);
    // setFlags replaces the whole flag set, clearing anti-aliasing, so it is switched back on
    // right after.
    agreementText.getPaint().setAntiAlias(true);
    privacyText.getPaint().setFlags(8);
    privacyText.getPaint().setAntiAlias(true);
    // Both inputs share this watcher, so afterTextChanged re-evaluates the button on edits to
    // either field.
    phoneInput.addTextChangedListener(this);
    identifyCodeInput.addTextChangedListener(this);
  }
  
  private void readBindInfo(Intent intent)
  {
    platformInfo = ((BindPlatformInfo)intent.getParcelableExtra("bindPlatformInfo"));
    // Without bind info the screen stays in login mode, with lang null and network 0.
    if (platformInfo == null) {
      return;
    }
    isBinding = true;
    network = intent.getIntExtra("network", -1);
    lang = intent.getStringExtra("lang");
    titleText.setText(R.string.component_oauth_phone_bind);
    hintText.setVisibility(View.GONE);
    permissionTipsText.setVisibility(View.GONE);
    publicPermText.setVisibility(View.GONE);
    loginButton.setText(R.string.component_oauth_lzoauth_author_and_bind);
  }
  
  public void afterTextChanged(Editable editable)
  {
    Button button = loginButton;
    boolean bool;
    // Both trimmed values must be non-empty; a code field holding only spaces trims to "" and
    // keeps the button disabled.
    if ((!TextUtils.isEmpty(getIdentityCode())) && (!TextUtils.isEmpty(getPhoneNumber()))) {
      bool = true;
    } else {
      bool = false;
    }
    button.setEnabled(bool);
  }
  
  public void back(View view)
  {
    finish();
  }
  
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  public void clearText(View view)
  {
    // Only the phone is cleared; the watcher then disables the login button.
    phoneInput.setText("");
  }
  
  public String getIdentityCode()
  {
    return identifyCodeInput.getText().toString().trim();
  }
  
  public String getPhoneCode()
  {
    return phoneCodeText.getText().toString().trim();
  }
  
  public String getPhoneNumber()
  {
    return phoneInput.getText().toString().trim();
  }
  
  public void login(View view)
  {
    if (TextUtils.isEmpty(getPhoneNumber()))
    {
      phoneInput.setError(getString(R.string.component_oauth_tips_phone_nonnull));
      return;
    }
    // The phone code and number are joined with a hyphen for validation, e.g. "+1" and "5550100"
    // are checked as "+1-5550100".
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append(getPhoneCode());
    localStringBuilder.append("-");
    localStringBuilder.append(getPhoneNumber());
    if (!PhoneUtils.isPhoneNumber(localStringBuilder.toString()))
    {
      phoneInput.setError(getString(R.string.component_oauth_err_msg_invalid_phone));
      return;
    }
    // Checked only after the phone passes, so one field error is shown at a time.
    if (TextUtils.isEmpty(getIdentityCode()))
    {
      identifyCodeInput.setError(getString(R.string.component_oauth_tips_identity_code_nonnull));
      return;
    }
    if (isBinding) {
      // Bind mode sends lang, the formatted country phone and the code; the presenter's answer
      // comes back as onVerifyCodeSuccess or onVerifyCodeFail.
      presenter.verifyCode(lang, PhoneUtils.formatCountryPhone(getPhoneCode(), getPhoneNumber()), getIdentityCode());
    } else {
      presenter.login();
    }
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request 183 is the registration screen opened in onVerifyCodeSuccess; its successful result
    // is passed straight to this screen's caller.
    if ((requestCode == 183) && (resultCode == -1))
    {
      setResult(resultCode, data);
      finish();
    }
    else if ((requestCode == COUNTRY_CODE_REQUEST) && (resultCode == -1))
    {
      // Only the code extra is used; the country title extra is not read.
      phoneCodeText.setText(data.getStringExtra("country_code"));
    }
  }
  
  public void onCheckAccountExist()
  {
    DialogHelper.showToast(getString(R.string.component_oauth_tips_account_exist));
    // Re-enables sending, which sendIdentifyCode disabled before the account check.
    sendCodeButton.setEnabled(true);
  }
  
  public void onCheckAccountExistFail(String message)
  {
    // An empty message falls back to the generic account-check failure text.
    if (!message.isEmpty()) {
      DialogHelper.showToast(message);
    } else {
      DialogHelper.showToast(getString(R.string.component_oauth_tips_account_exist_fail));
    }
    sendCodeButton.setEnabled(true);
  }
  
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    ActivityTrace.startTracing(PhoneIdentificationActivity.class.getName());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.component_oauth_activity_phone_identity);
    initViews();
    readBindInfo(getIntent());
    // Created after views and bind info are set up, so presenter callbacks find initialized
    // fields.
    presenter = new LoginPresenter(this, this);
    presenter.onCreate();
    ActivityTraceHelper.onCreateEnd();
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    presenter.onDestroy();
  }
  
  public void onTextChanged(CharSequence s, int start, int before, int count) {}
  
  public void onVerifyCodeFail(String message)
  {
    if (!message.isEmpty()) {
      DialogHelper.showToast(message);
    }
  }
  
  public void onVerifyCodeSuccess(String phoneNumber, String code)
  {
    // Passes the bind context on and uses request 183 so a successful registration returns through
    // onActivityResult.
    Navigator.openRegisterUserWithInfo(this, phoneNumber, code, lang, network, platformInfo, 183);
  }
  
  public void openLizhiAgreement(View view)
  {
    Navigator.openWebPage(this, getResources().getString(R.string.component_oauth__identity_lizhi_agreement), getResources().getString(R.string.component_oauth_identity_lizhi_agreement_url));
  }
  
  public void openLizhiPrivacy(View view)
  {
    Navigator.openWebPage(this, getResources().getString(R.string.component_oauth_identity_policy_privacy), getResources().getString(R.string.component_oauth_identity_policy_privacy_url));
  }
  
  public void selectPhoneCode(View view)
  {
    Navigator.openCountrySelect(this, COUNTRY_CODE_REQUEST);
  }
  
  public void sendIdentifyCode(View view)
  {
    if (TextUtils.isEmpty(getPhoneNumber()))
    {
      phoneInput.setError(getString(R.string.component_oauth_tips_phone_nonnull));
      return;
    }
    if (!PhoneUtils.isPhoneNumber(getPhoneCode() + "-" + getPhoneNumber()))
    {
      phoneInput.setError(getString(R.string.component_oauth_err_msg_invalid_phone));
      return;
    }
    if (isBinding) {
      presenter.checkAccount(PhoneUtils.formatCountryPhone(getPhoneCode(), getPhoneNumber()), lang);
    } else {
      presenter.sendIdentityCode();
    }
    identifyCodeInput.requestFocus();
    // Disabled and greyed to block repeat sends; showSendBtnAvailable or an account-check callback
    // enables it again.
    sendCodeButton.setEnabled(false);
    sendCodeButton.setTextColor(getResources().getColor(R.color.color_000000_30));
  }
  
  /**
   * The argument is ignored; the presenter is assigned in onCreate instead.
   */
  public void setPresenter(LoginContract presenter) {}
  
  public void showSendAfterCount(int count)
  {
    TextView localTextView = sendCodeButton;
    StringBuilder localStringBuilder = new StringBuilder();
    // Builds the countdown label as the number followed by a resource suffix, e.g. 59 then the
    // "after send" text.
    localStringBuilder.append(count);
    localStringBuilder.append(getString(R.string.component_oauth_tips_after_send));
    localTextView.setText(localStringBuilder.toString());
  }
  
  public void showSendBtnAvailable()
  {
    sendCodeButton.setText(R.string.component_oauth_send_identifying_code);
    sendCodeButton.setEnabled(true);
    // Restores the active colour that sendIdentifyCode replaced with the greyed one.
    sendCodeButton.setTextColor(getResources().getColor(R.color.color_fe5353));
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
  {
    ClickTracker.onKeyDown(keyCode, PhoneIdentificationActivity.class.getName());
    return super.onKeyDown(keyCode, keyEvent);
  }
  
  public void onRestart()
  {
    ActivityTraceHelper.onRestartBegin(PhoneIdentificationActivity.class.getName());
    super.onRestart();
    ActivityTraceHelper.onRestartEnd();
  }
  
  public void onResume()
  {
    ActivityTraceHelper.onResumeBegin(PhoneIdentificationActivity.class.getName());
    super.onResume();
    ActivityTraceHelper.onResumeEnd();
  }
  
  public void onStart()
  {
    TraceManager.getInstance().activityStarted(PhoneIdentificationActivity.class.getName());
    super.onStart();
    ActivityTraceHelper.onStartEnd();
  }
  
  public void onStop()
  {
    TraceManager.getInstance().activityStopped(PhoneIdentificationActivity.class.getName());
    super.onStop();
  }
}
