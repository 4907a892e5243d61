package com.dorvinia.lizhi.selnovio;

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

import g.b.i0;

import app.oauth.client.core.contract.PhoneIdentityContract;
import app.passport.presenter.LoginPresenter;
import selnovio.util.DialogHelper;
import selnovio.util.Navigator;
import selnovio.util.PhoneUtils;
import h.x.a.a.o.m_2;
import h.x.a.a.o.x;
import h.x.a.a.o.y;

/**
 * Phone number plus identity-code screen. It runs in login mode, or in binding mode when started
 * with a "bindPlatformInfo" extra. Results from the register screen (request 183) are forwarded to
 * the caller.
 */
@m_2
public class PhoneIdentificationActivity
  extends Activity
  implements PhoneIdentityContract.LoginView, TextWatcher
{
  /**
   * Must differ from 183, the register-screen request, so onActivityResult can tell the two
   * results apart.
   */
  public final int COUNTRY_CODE_REQUEST = 1;
  public int network;
  public TextView phoneCodeText;
  public TextView agreementText;
  public Button loginButton;
  public String lang;
  public BindPlatformInfo platformInfo;
  public PhoneIdentityContract.LoginContract presenter;
  public TextView privacyText;
  public EditText identifyCodeInput;
  public boolean isBinding = false;
  public EditText phoneInput;
  public TextView sendCodeButton;
  public TextView titleText;
  public TextView hintText;
  public TextView permissionTipsText;
  public TextView publicPermText;
  public y _nbs_trace;
  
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
    agreementText.getPaint().setAntiAlias(true);
    privacyText.getPaint().setFlags(8);
    privacyText.getPaint().setAntiAlias(true);
    phoneInput.addTextChangedListener(this);
    identifyCodeInput.addTextChangedListener(this);
  }
  
  private void readBindInfo(Intent paramIntent)
  {
    platformInfo = ((BindPlatformInfo)paramIntent.getParcelableExtra("bindPlatformInfo"));
    // Without the extra the screen stays in login mode: isBinding false, network 0, lang null.
    if (platformInfo == null) {
      return;
    }
    isBinding = true;
    // -1 when the caller gave no "network" extra.
    network = paramIntent.getIntExtra("network", -1);
    lang = paramIntent.getStringExtra("lang");
    titleText.setText(R.string.component_oauth_phone_bind);
    // 8 is View.GONE.
    hintText.setVisibility(8);
    permissionTipsText.setVisibility(8);
    publicPermText.setVisibility(8);
    loginButton.setText(R.string.component_oauth_lzoauth_author_and_bind);
  }
  
  public void afterTextChanged(Editable paramEditable)
  {
    Button button = loginButton;
    boolean bool;
    // Enabled only when both trimmed fields are non-empty; input of only spaces counts as empty.
    if ((!TextUtils.isEmpty(getIdentityCode())) && (!TextUtils.isEmpty(getPhoneNumber()))) {
      bool = true;
    } else {
      bool = false;
    }
    button.setEnabled(bool);
  }
  
  public void back(View paramView)
  {
    finish();
  }
  
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public void clearText(View paramView)
  {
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
  
  public void login(View paramView)
  {
    if (TextUtils.isEmpty(getPhoneNumber()))
    {
      phoneInput.setError(getString(R.string.component_oauth_tips_phone_nonnull));
      return;
    }
    // Validated as code, dash, number. For example, code "86" and number "123" give "86-123".
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append(getPhoneCode());
    localStringBuilder.append("-");
    localStringBuilder.append(getPhoneNumber());
    if (!PhoneUtils.isPhoneNumber(localStringBuilder.toString()))
    {
      phoneInput.setError(getString(R.string.component_oauth_err_msg_invalid_phone));
      return;
    }
    // Checks run in order (phone empty, phone format, code empty). The first failure marks its
    // field and stops.
    if (TextUtils.isEmpty(getIdentityCode()))
    {
      identifyCodeInput.setError(getString(R.string.component_oauth_tips_identity_code_nonnull));
      return;
    }
    if (isBinding) {
      presenter.bindWithIdentityCode(lang, PhoneUtils.formatCountryPhone(getPhoneCode(), getPhoneNumber()), getIdentityCode());
    } else {
      presenter.login();
    }
  }
  
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // Result of the register screen opened in onVerifyCodeSuccess. It is passed up unchanged, and
    // AuthorizeActivity also matches on 183.
    if ((paramInt1 == 183) && (paramInt2 == -1))
    {
      setResult(paramInt2, paramIntent);
      finish();
    }
    else if ((paramInt1 == COUNTRY_CODE_REQUEST) && (paramInt2 == -1))
    {
      // Only the code is shown; the country title in the result is not read.
      phoneCodeText.setText(paramIntent.getStringExtra("country_code"));
    }
  }
  
  public void onCheckAccountExist()
  {
    DialogHelper.showToast(getString(R.string.component_oauth_tips_account_exist));
    // Re-enabled so the user can request a code again after this outcome.
    sendCodeButton.setEnabled(true);
  }
  
  public void onCheckAccountExistFail(String paramString)
  {
    if (!paramString.isEmpty()) {
      DialogHelper.showToast(paramString);
    } else {
      // An empty server message falls back to the generic account-check text.
      DialogHelper.showToast(getString(R.string.component_oauth_tips_account_exist_fail));
    }
    sendCodeButton.setEnabled(true);
  }
  
  public void onCreate(@i0 Bundle paramBundle)
  {
    x.D(PhoneIdentificationActivity.class.getName());
    super.onCreate(paramBundle);
    setContentView(R.layout.component_oauth_activity_phone_identity);
    initViews();
    // Must follow initViews because binding mode rewrites the title, hint and button views.
    readBindInfo(getIntent());
    presenter = new LoginPresenter(this, this);
    presenter.onCreate();
    h.x.a.a.o.c.c();
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    presenter.onDestroy();
  }
  
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public void onVerifyCodeFail(String paramString)
  {
    if (!paramString.isEmpty()) {
      DialogHelper.showToast(paramString);
    }
  }
  
  public void onVerifyCodeSuccess(String paramString1, String paramString2)
  {
    // Uses request code 183 to match onActivityResult. In login mode lang and platformInfo are
    // null and network is 0.
    Navigator.openRegisterUserWithInfo(this, paramString1, paramString2, lang, network, platformInfo, 183);
  }
  
  public void openLizhiAgreement(View paramView)
  {
    Navigator.openWebPage(this, getResources().getString(R.string.component_oauth__identity_lizhi_agreement), getResources().getString(R.string.component_oauth_identity_lizhi_agreement_url));
  }
  
  public void openLizhiPrivacy(View paramView)
  {
    Navigator.openWebPage(this, getResources().getString(R.string.component_oauth_identity_policy_privacy), getResources().getString(R.string.component_oauth_identity_policy_privacy_url));
  }
  
  public void selectPhoneCode(View paramView)
  {
    Navigator.openCountrySelect(this, COUNTRY_CODE_REQUEST);
  }
  
  public void sendIdentifyCode(View paramView)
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
      presenter.requestBindCode(lang, PhoneUtils.formatCountryPhone(getPhoneCode(), getPhoneNumber()));
    } else {
      presenter.requestIdentityCode();
    }
    identifyCodeInput.requestFocus();
    // Stays disabled until showSendBtnAvailable or an account-check callback enables it again.
    sendCodeButton.setEnabled(false);
    sendCodeButton.setTextColor(getResources().getColor(R.color.color_000000_30));
  }
  
  /**
   * The presenter is created in onCreate; this setter leaves it unchanged.
   */
  public void setPresenter(PhoneIdentityContract.LoginContract paramLoginContract) {}
  
  public void showSendAfterCount(int paramInt)
  {
    TextView localTextView = sendCodeButton;
    StringBuilder localStringBuilder = new StringBuilder();
    // The countdown number is placed before the suffix. For example, 60 becomes "60" followed by
    // the after-send text.
    localStringBuilder.append(paramInt);
    localStringBuilder.append(getString(R.string.component_oauth_tips_after_send));
    localTextView.setText(localStringBuilder.toString());
  }
  
  public void showSendBtnAvailable()
  {
    sendCodeButton.setText(R.string.component_oauth_send_identifying_code);
    sendCodeButton.setEnabled(true);
    sendCodeButton.setTextColor(getResources().getColor(R.color.color_fe5353));
  }
  
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    h.x.a.a.o.b.g(paramInt, PhoneIdentificationActivity.class.getName());
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
  
  public void onRestart()
  {
    h.x.a.a.o.c.d(PhoneIdentificationActivity.class.getName());
    super.onRestart();
    h.x.a.a.o.c.e();
  }
  
  public void onResume()
  {
    h.x.a.a.o.c.f(PhoneIdentificationActivity.class.getName());
    super.onResume();
    h.x.a.a.o.c.g();
  }
  
  public void onStart()
  {
    h.x.a.a.e.a.j().b(PhoneIdentificationActivity.class.getName());
    super.onStart();
    h.x.a.a.o.c.i();
  }
  
  public void onStop()
  {
    h.x.a.a.e.a.j().c(PhoneIdentificationActivity.class.getName());
    super.onStop();
  }
}
