/*
 * Shares posts to the douban service and gets the access token that sharing needs, using an
 * authorization-code flow. authorize opens a login screen under REQUEST_CODE, and the caller must
 * pass the result to onActivityResultAuth. That method trades the returned code for a token on a
 * worker thread and stores it with putField. doShare later posts on another worker thread with a
 * Bearer header built from getToken. The activity and listener fields tie the steps together. They
 * are set by authorize and onActivityResultAuth, cleared on failure, and read by doShare to report
 * back on the UI thread.
 */
package share.douban;

import android.app.Activity;
import android.content.Intent;

import com.dorvinia.lizhifm.share.douban.R;
import com.dorvinia.lizhifm.share.douban.activities.DouBanAuthorize;

import sdk.platform.AppContext;

import android.content.Context;

import com.zentezo.component.basetool.env.Environments;

import kotlin.Unit;

import app.common.module.base.util.net.HttpClient;
import app.common.module.base.util.net.HttpClient.HttpCallback;
import h.j0.d.c0.core.platform.SharePlatformBase;
import app.share.platform.ShareService.AuthError;
import app.share.platform.ShareService.AuthorizeListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class DouBanShare extends SharePlatformBase {

    /**
     * Key under which the login screen's result intent carries the authorization code, read in
     * onActivityResultAuth.
     */
    public final static String AUTHORIZE_CODE_EXTRA = "authorize_code";
    /**
     * onActivityResultAuth ignores every result whose request code differs from this one.
     */
    public final static int REQUEST_CODE = 0xf003;
    /**
     * Set true when the login screen opens and false once its result arrives; isLoggedIn and
     * setAuthorized read and write this same flag.
     */
    public boolean authorizing = false;

    public Activity activity;
    public AuthorizeListener listener;

    /**
     * Clears listener and activity after notifying, so a later result or share reply cannot reach
     * a stale screen or report twice.
     */
    private void failAuthorize(AuthError error) {
        if (listener != null) {
            listener.onAuthorizeFailed(getId(),
                    error);
        }
        listener = null;
        activity = null;
    }
	
    /** The "douban" component's server of the current environment (env file), else the given host. */
    private static String host(String codeHost) {
        Context context = AppContext.getContext();
        String[] host = {codeHost};
        Environments.readComponentConfig(context, "douban", component -> {
            String server = component != null ? component.getServerHostOnEnv(Environments.getEnv(context)) : null;
            if (server != null) {
                host[0] = server;
            }
            return Unit.INSTANCE;
        });
        return host[0];
    }

	@Override
	public void setConfig(PlatformConfig config, int index) {
	    this.config = config;
	}

	@Override
	public void doShare(Activity activity, final HashMap<String, String> shareParams) {

		// The HTTP call blocks, so it runs on its own thread, and every listener call is posted
		// back through runOnUiThread.
		new Thread() {

			@Override
			public void run() {

				HashMap<String, String> params = new HashMap<String, String>();
				final String title = shareParams.get("title");
                // String concatenation turns a missing value into the text "null", so text "hi"
                // with no url gives "hi null".
                final String text = "" + shareParams.get("text") + " " + shareParams.get("url");
				String url = shareParams.get("url");
				String radioIntro = shareParams.get("radioIntro");
                String imageUrl = shareParams.get("imageUrl");
                params.put("source", DouBanShare.this.config.appId);
                params.put("text", text);
                params.put("rec_title", title);
                params.put("rec_url", url);
                params.put("rec_desc", radioIntro);
                params.put("rec_image", imageUrl);

				HashMap<String, String> header = new HashMap<String, String>();
				header.put("Authorization", "Bearer " + getToken());
				try {
					HttpClient.request(host("https://api.douban.com") + "/shuo/v2/statuses/", "", header, params,
							new HttpCallback() {

								@Override
								public void onHttpResponse(HttpURLConnection conn)
										throws Exception {

									// Any status of 300 or more counts as a failure, and anything
									// lower, such as 200 or 201, as success. Both paths hand the
									// same posted text to the listener.
									if (conn.getResponseCode() >= 300) {
										// Replies reach the UI only when an activity was stored by
										// authorize or onActivityResultAuth and a share listener
										// is set; otherwise the result is dropped quietly.
										if (DouBanShare.this.activity != null && shareListener != null) {
											DouBanShare.this.activity.runOnUiThread(new Runnable() {

												public void run() {
													shareListener.onShareFailed(DouBanShare.this.getId(),
                                                            text);
												}
											});
										}

									} else {
										if (DouBanShare.this.activity != null && shareListener != null) {
											DouBanShare.this.activity.runOnUiThread(new Runnable() {

												public void run() {
													shareListener.onShareSuccess(DouBanShare.this.getId(),
                                                            text);
												}
											});
										}
									}
								}
							});

				} catch (Exception e) {
					// A thrown request error is reported the same way as a status of 300 or more.
					if (DouBanShare.this.activity != null && shareListener != null) {
						DouBanShare.this.activity.runOnUiThread(new Runnable() {

							public void run() {
								shareListener.onShareFailed(DouBanShare.this.getId(), text);
							}
						});
					}
				}
			}
		}.start();

	}

	@Override
	public boolean authorize(Activity activity, AuthorizeListener listener) {
        String clientId = this.config.appId;
        String redirectUrl = this.config.redirectUrl;
		// The flag and activity are set before launching, and the listener is kept, so
		// onActivityResultAuth can find them when the screen returns.
		authorizing = true;
        this.activity = activity;
		// Asks for an authorization code (response_type=code) with read and write scopes; the code
		// comes back in the result intent under AUTHORIZE_CODE_EXTRA.
		String url = host("https://www.douban.com") + "/service/auth2/auth?" + "client_id=" + clientId + "&redirect_uri="
				+ redirectUrl + "&response_type=code&scope=shuo_basic_r,shuo_basic_w,douban_basic_common";
        this.listener = listener;
		activity.startActivityForResult(DouBanAuthorize.intentFor(activity, url), REQUEST_CODE);
		return true;
	}

	@Override
	public boolean isShareSupported() {
		return false;
	}

	@Override
	public boolean isSsoSupported() {
		return false;
	}

	@Override
	public boolean isLoggedIn() {
		return authorizing;
	}

	@Override
	public void setAuthorized(boolean isAuthorized) {
		this.authorizing = isAuthorized;
	}

	@Override
	public void onActivityResultAuth(final Activity activity, final AuthorizeListener listener, int requestCode,
			int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
        // The passed activity and listener replace the stored ones, so the reply goes to whoever
        // delivered the result.
        this.activity = activity;
        this.listener = listener;
		this.authorizing = false;

		if (Activity.RESULT_OK != resultCode) {
			// The result code becomes the error text, so RESULT_CANCELED (0) gives "0" as both
			// strings.
			failAuthorize(new AuthError(null, resultCode + "", resultCode + ""));
            return;
		}
		final String code = data.getStringExtra(AUTHORIZE_CODE_EXTRA);
		if (code == null) {
			failAuthorize(new AuthError(null, "", ""));
            return;
		}
		// The token exchange is network work, so it runs off the calling thread.
		new Thread() {

			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("client_id", DouBanShare.this.config.appId);
				params.put("client_secret", DouBanShare.this.config.appKey);
				params.put("redirect_uri", DouBanShare.this.config.redirectUrl);
				params.put("grant_type", "authorization_code");
				params.put("code", code);
				try {
					HttpClient.request(host("https://www.douban.com") + "/service/auth2/token", "", null, params,
							new HttpCallback() {

								@Override
								public void onHttpResponse(HttpURLConnection conn) throws Exception {
                                    // The whole body is read in chunks of 4096 bytes before
                                    // parsing, because JSONObject needs the complete text.
                                    InputStream ins = conn.getInputStream();
                                    ByteArrayOutputStream outputCombinded = new ByteArrayOutputStream();
                                    int read = 0;
                                    byte[] bytes = new byte[4096];
                                    while ((read = ins.read(bytes)) != -1) {
                                        outputCombinded.write(bytes, 0, read);
                                    }
                                    bytes = outputCombinded.toByteArray();
                                    String ret = (new String(bytes));

                                    org.json.JSONObject obj = new org.json.JSONObject(ret);
                                    putField("token", String.valueOf(obj.get("access_token")));
                                    putField("expiresIn", String.valueOf(obj.getString("expires_in")));
                                    // Stores the time the token arrived, which can be paired with
                                    // expiresIn, a length in seconds, to work out when it runs
                                    // out.
                                    putField("expiresTime", String.valueOf(System.currentTimeMillis()));
                                    putField("weibo", String.valueOf(obj.get("douban_user_id")));
                                    putField("nickname", String.valueOf(obj.get("douban_user_name")));

									// Success is reported on this worker thread, not posted to the
									// UI thread. The listener is then cleared so it fires only
									// once.
									if (DouBanShare.this.listener != null) {
										DouBanShare.this.listener.onAuthorizeSucceeded(DouBanShare.this.getId());
                                        DouBanShare.this.listener = null;
									}
								}
							});
				} catch (Exception e) {
					// A failed request, a missing JSON key or a parse error all end here and are
					// reported through failAuthorize.
					e.printStackTrace();
                    failAuthorize(new AuthError(e, "", ""));
				}

			}

		}.start();
	}

	@Override
	public void onDataChanged() {

	}

	@Override
	public boolean isRefreshing() {
		return true;
	}

	@Override
	public String getRefreshTokenValue() {
		return AppContext.getContext().getString(R.string.douban);
	}

	@Override
	public boolean isInstalledWith(Activity activity) {
		return false;
	}

    @Override
    public int getShareTypeRes() {
        return R.color.color_ffffff;
    }

	@Override
	public int getShareTypeId() {
		return R.drawable.shape_419c5d_circle;
	}

	@Override
	public int getIconRes() {
        return R.string.ic_dialog_douban;
	}

	@Override
	public String getPlatformTitle() {
        return AppContext.getContext().getString(R.string.douban);
	}
}
