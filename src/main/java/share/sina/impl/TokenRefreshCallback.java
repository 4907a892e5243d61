/*
 * Handles the token refresh reply. It reads the body, and when the JSON holds uid, access_token,
 * refresh_token and expires_in for the stored user id, it replaces the stored token, expiry and
 * refresh token. It then sets the shared result flag and wakes the thread waiting in isAvailable.
 */
package share.sina.impl;

import android.text.TextUtils;

import com.dorvinia.lizhifm.lzlogan.Logz;

import app.common.module.base.util.net.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class TokenRefreshCallback implements HttpClient.HttpCallback{
    private TokenRefreshTask task;
    public TokenRefreshCallback(TokenRefreshTask task) {
        this.task = task;

    }
    @Override
    public void onHttpResponse(HttpURLConnection response) throws Exception {
        Logz.tag("Sina weibo").verbose("jdoe onHttpResponse response.statusCode = %s", response.getResponseCode());
        // Reads the whole body in 4096-byte chunks; the bytes become a String in the platform
        // default charset.
        InputStream in = response.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        byte[] data = out.toByteArray();
        String jsonString = new String(data);
        Logz.tag("Sina weibo").info("onHttpResponse result length = %s", jsonString.length());

        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject jsonObject = new JSONObject(jsonString);
            Logz.tag("Sina weibo").verbose("Method：getUserId()" + " userId = %s"+ task.sinaWeiboShare.getUserId());

            // All four keys are required, and the uid must equal the stored user id; otherwise
            // nothing is stored.
            if (jsonObject.has("uid")  && jsonObject.has("access_token") && jsonObject.has("refresh_token") && jsonObject.has("expires_in")) {
                String userId = jsonObject.getString("uid");
                if (task.sinaWeiboShare.getUserId().equals(userId)) {
                    task.sinaWeiboShare.putField("token", String.valueOf(jsonObject.get("access_token")));
                    task.sinaWeiboShare.putField("expiresIn", jsonObject.getString("expires_in"));
                    // expiresTime is set to the current time in milliseconds, stored as a string.
                    task.sinaWeiboShare.putField("expiresTime", String.valueOf(System.currentTimeMillis()));
                    task.tokenRef[0] = String.valueOf(jsonObject.get("refresh_token"));
                    if (!TextUtils.isEmpty(task.tokenRef[0])) {
                        task.sinaWeiboShare.putField("refreshToken", task.tokenRef[0]);
                    }
                }

            }
        }

        // The flag is set whenever the reply is read, whether it matched or not. An exception
        // before this line leaves it false and sends no notify.
        task.resultRef[0] = true;
        // Notifying needs the lock on the same object that isAvailable waits on.
        synchronized (task.sinaWeiboShare) {
            task.sinaWeiboShare.notifyAll();
        }
    }
}
