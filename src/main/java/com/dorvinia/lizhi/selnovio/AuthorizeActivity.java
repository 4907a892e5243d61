/*
 * Shows an authorization screen where the user must tick a protocol checkbox before either login
 * path does anything. The flag `checked` holds the tick state, and `protocolChecked` republishes
 * it so the observer set up in onCreate restyles the login button and checkbox text. The phone
 * path opens phone identification under request 183 and, on a successful result, relays that
 * result and closes. The third-party path hands this activity to the AuthManager error listener,
 * whose success callback onAuthorizeSuccess passes the platform info to authHelper.requestLogin.
 */
package com.dorvinia.lizhi.selnovio;

import app.apm.engine.TraceManager;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvinia.lizhi.selnovio.bean.BindPlatformInfo;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import auth.login.AuthManager;
import app.oauth.client.core.listener.AuthError;
import app.auth.flow.IdentityCodeLoginCase;
import selnovio.util.DialogHelper;
import selnovio.util.Navigator;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;

@Keep2
public class AuthorizeActivity
  extends AppCompatActivity
  implements AuthError
{
  /**
   * Created and registered in onCreate and unregistered in onDestroy, so onAuthorizeSuccess relies
   * on it existing between those two calls.
   */
  public IdentityCodeLoginCase authHelper;
  /**
   * Starts false, so login and loginViaFacebook return early until the user has ticked the
   * protocol once.
   */
  public Boolean checked = Boolean.valueOf(false);
  public ImageView facebookIcon;
  public View leftLine;
  public Button loginButton;
  /**
   * Created in onCreate, so checkProtocol needs onCreate to have run first.
   */
  public MutableLiveData<Boolean> protocolChecked;
  public TextView protocolText;
  public View rightLine;
  public TextView thirdOauthText;
  public TraceContext _nbs_trace;
  
  public AuthorizeActivity() {}
  
  public void checkProtocol(View view)
  {
    // Each tap flips the flag (false becomes true, true becomes false) and pushes the new value to
    // the LiveData, whose observer restyles the screen.
    Boolean value = Boolean.valueOf(true ^ checked.booleanValue());
    checked = value;
    protocolChecked.setValue(value);
  }
  
  public void finish()
  {
    super.finish();
  }
  
  public void login(View view)
  {
    // An unticked protocol makes the tap a silent no-op; no message is shown.
    if (!checked.booleanValue()) {
      return;
    }
    // 183 is the request code whose successful result is passed back to the caller
    Navigator.openPhoneIdentification(this, 183);
  }
  
  public void loginViaFacebook(View view)
  {
    if (!checked.booleanValue()) {
      return;
    }
    // With no listener the tap is ignored; onCreate makes the third-party controls visible only
    // under this same condition.
    if (AuthManager.getInstance().getErrorListener() != null) {
      AuthManager.getInstance().getErrorListener().authorize(this);
    }
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Resultcode -1 is Activity.RESULT_OK; cancelled or other requests leave this screen open.
    if ((requestCode == 183) && (resultCode == -1))
    {
      setResult(resultCode, data);
      finish();
    }
  }
  
  public void onAuthorizeFail(String message)
  {
    // An empty message shows no toast at all.
    if (!message.isEmpty()) {
      DialogHelper.showToast(message);
    }
  }
  
  public void onAuthorizeSuccess(BindPlatformInfo bindPlatformInfo)
  {
    // Reached after the listener-driven authorization succeeds; forwards the platform info with an
    // empty first argument and the fixed value 45.
    authHelper.requestLogin("", 45, bindPlatformInfo);
  }
  
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    ActivityTrace.startTracing(AuthorizeActivity.class.getName());
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, so this call has to stay above it.
    supportRequestWindowFeature(1);
    setContentView(R.layout.component_oauth_activity_user_authorize);
    loginButton = ((Button)findViewById(R.id.btn_login));
    protocolText = ((TextView)findViewById(R.id.protocol_cb));
    leftLine = findViewById(R.id.view_left_line);
    rightLine = findViewById(R.id.view_right_line);
    facebookIcon = ((ImageView)findViewById(R.id.iv_facebook));
    thirdOauthText = ((TextView)findViewById(R.id.tv_third_oauth));
    authHelper = new IdentityCodeLoginCase(this);
    authHelper.register();
    protocolChecked = new MutableLiveData<>();
    // The observer is tied to this activity's lifecycle, so LiveData delivers changes only while
    // it is started and drops the observer on destroy.
    protocolChecked.observe(this, new Observer<Boolean>()
    {
      public void onChanged(@Nullable Boolean checked)
      {
        // True picks the checked drawable and text; the early return keeps the unchecked pair from
        // overwriting them.
        if (checked.booleanValue())
        {
          loginButton.setBackground(AuthorizeActivity.this.getResources().getDrawable(R.drawable.btn_bg_r14_check));
          protocolText.setText(AuthorizeActivity.this.getResources().getString(R.string.component_oauth_icon_checkbox_checked));
          return;
        }
        loginButton.setBackground(AuthorizeActivity.this.getResources().getDrawable(R.drawable.btn_bg_r14_uncheck));
        protocolText.setText(AuthorizeActivity.this.getResources().getString(R.string.component_oauth_icon_checkbox_uncheck));
      }
    });
    // The third-party option appears only when a listener is set.
    if (AuthManager.getInstance().getErrorListener() != null)
    {
      leftLine.setVisibility(View.VISIBLE);
      rightLine.setVisibility(View.VISIBLE);
      facebookIcon.setVisibility(View.VISIBLE);
      thirdOauthText.setVisibility(View.VISIBLE);
    }
    ActivityTraceHelper.onCreateEnd();
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    // Pairs with register() in onCreate so the helper stops delivering to a destroyed activity.
    authHelper.unregister();
  }
  
  public void openLizhiAgreement(View view)
  {
    Navigator.openWebPage(this, getResources().getString(R.string.component_oauth_lizhi_agreement), getResources().getString(R.string.component_oauth_lizhi_agreement_url));
  }
  
  public void openLizhiPrivacy(View view)
  {
    Navigator.openWebPage(this, getResources().getString(R.string.component_oauth_policy_privacy), getResources().getString(R.string.component_oauth_policy_privacy_url));
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
  {
    ClickTracker.onKeyDown(keyCode, AuthorizeActivity.class.getName());
    return super.onKeyDown(keyCode, keyEvent);
  }
  
  public void onRestart()
  {
    // Each lifecycle override wraps the super call with trace begin/end hooks under this class
    // name.
    ActivityTraceHelper.onRestartBegin(AuthorizeActivity.class.getName());
    super.onRestart();
    ActivityTraceHelper.onRestartEnd();
  }
  
  public void onResume()
  {
    ActivityTraceHelper.onResumeBegin(AuthorizeActivity.class.getName());
    super.onResume();
    ActivityTraceHelper.onResumeEnd();
  }
  
  public void onStart()
  {
    TraceManager.getInstance().activityStarted(AuthorizeActivity.class.getName());
    super.onStart();
    ActivityTraceHelper.onStartEnd();
  }
  
  public void onStop()
  {
    TraceManager.getInstance().activityStopped(AuthorizeActivity.class.getName());
    super.onStop();
  }
}
