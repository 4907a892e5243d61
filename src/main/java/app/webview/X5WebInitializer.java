/*
 * Starts the X5 WebView environment through QbSdk. It first registers a pre-init callback and a
 * TBS install and download listener, then calls the init method. Each callback only logs the event
 * it receives.
 */
package app.webview;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import util.log.Logger2;

/**
 * 初始化腾讯X5 WebView
 */
public class X5WebInitializer {

    public static void initX5(Context context) {
        Logger2.debug("initX5");
        try {
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

                @Override
                public void onViewInitFinished(boolean arg0) {
                    Logger2.debug("LizhiFMApplication  initX5 onViewInitFinished is :%s", arg0);
                }

                @Override
                public void onCoreInitFinished() {
                    Logger2.debug("LizhiFMApplication  initX5 onCoreInitFinished");
                }
            };
            // Registered before initX5Environment, so that install and download events raised
            // during init reach this listener.
            QbSdk.setTbsListener(new TbsListener() {
                @Override
                public void onInstallFinish(int arg0){
                    Logger2.debug("LizhiFMApplication initX5 onInstallFinish");
                }

                @Override
                public void onDownloadFinish(int arg0) {
                    Logger2.debug("LizhiFMApplication  initX5 onDownloadFinish");
                }

                @Override
                  public void onDownloadProgress(int arg0) {
                    Logger2.debug("LizhiFMApplication initX5 onDownloadProgress:%s",arg0);
                }
            });
            // Any exception from the setup or the init call is swallowed here, so the caller never
            // sees a failure.
            QbSdk.initX5Environment(context, cb);
        } catch (Exception e) {
        }
    }
}
