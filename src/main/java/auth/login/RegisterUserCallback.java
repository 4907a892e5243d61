/*
 * Text callback that hands the received string, together with the registration screen fixed at
 * construction, to RegisterUserActivity.loadHeadImage.
 */
package auth.login;

import com.dorvinia.lizhi.selnovio.RegisterUserActivity;

import selnovio.presenter.PresenterHolder.TextCallback;

public final class RegisterUserCallback implements TextCallback {
  public final RegisterUserActivity activity;

  public RegisterUserCallback(RegisterUserActivity activity) {
    this.activity = activity;
  }

  public static TextCallback of(RegisterUserActivity activity) {
    return new RegisterUserCallback(activity);
  }

  @Override
  public void onResult(String s) {
    RegisterUserActivity.loadHeadImage(activity, s);
  }
}
