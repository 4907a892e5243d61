package h.j0.d.e.netdiag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorvinia.lizhifm.rds.RdsAgentFactory;
import com.dorvinia.lizhifm.rds.RdsParam;

import androidx.annotation.NonNull;

import sdk.platform.AppContext;
import common.util.StringUtils;
import app.common.TimeUtil;
import app.rtc.sdk.base.util.net.NetIpChangeListener;
import app.rtc.sdk.base.util.model.IpInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;

public class RdsReporter {

    public final static String TAG = "RDSAgentReport";

    public static Context appContext;
    public static long transactionId = -1;
    public static String clientType;

    public static String sdkVersion;
    public static String vendorKey;

    public static volatile RdsReporter instance = null;
    public static ReportCallback callback = new ReportCallback();

    public int pid;
    public String platformTag;

    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static RdsReporter getInstance(final Context appContext, int pid, String platform_tag) {

        synchronized (RdsReporter.class) {
            if (instance == null) {
                instance = new RdsReporter();
            }

            RdsReporter.appContext = appContext;

            // 重置transactionId
            transactionId = TimeUtil.now();
        }

        return instance;
    }

    public static void setSdkVersion(String version){
        RdsReporter.sdkVersion = version;
    }

    public static void setVendorKey(String vendorKey) {
        RdsReporter.vendorKey = vendorKey;
    }

    public static void setClientType(String clientType) {
        RdsReporter.clientType = clientType;
    }

    public static void resetTransactionId(){
        RdsReporter.transactionId = TimeUtil.now();
    }

    public static void postEvent2(String eventKey, @NonNull RdsParam param){

        try {
            if (appContext == null) {
                return;
            }

            param.put("transactionId", RdsReporter.transactionId);

            if(sdkVersion != null) param.put("sdkVersion", sdkVersion);
            if(vendorKey != null) param.put("vendorKey", vendorKey);
            if(clientType != null) param.put("clientType", clientType);

            RdsAgentFactory.getRdsAgent().postEvent(eventKey, param);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "postEventDnsResolve Exception e = " + e);
        }

    }

    public static void triggerUpload2() {
        if (appContext == null) {
            return;
        }

        RdsAgentFactory.getRdsAgent().triggerUpload();
    }

    public void pingHost(){
        Process process = null;
        try {
            long sTime = System.currentTimeMillis();
            process = Runtime.getRuntime().exec("ping -c 1 diag-host.example");
            process.waitFor();
            int status = process.exitValue();
            long eTime = System.currentTimeMillis();
            if (status == 0) {
                Logging.e(TAG, "ping time = success");
            } else {
                Logging.e(TAG, "ping time = failed");
            }
            BufferedReader err = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String data = new String();
            StringBuffer sb = new StringBuffer();
            while ((data = err.readLine()) != null) {
                sb.append(data + "\r\n");
            }
            err.close();
            Logging.e(TAG, "ping time result = " + sb.toString());

            long timeSpan = eTime - sTime;
            Logging.e(TAG, "ping time diff = " + timeSpan);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static IpInfo lookupIpInfo(String result) {
        return parseIpInfo(result);
    }

    public static String lastResult;

    public static class ReportCallback implements NetIpChangeListener{

        @Override
        public void onNetIpChange(final int resCode, final String result, long transactionComplete, final String filteredDomain, final String ipAddress) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    if(!TextUtils.isEmpty(ipAddress)){

                        RdsAgentFactory.getRdsAgent().setMyip(ipAddress);
                        lastResult = "result = " + result + ". ipAddress = " + ipAddress;

                    }else {
                        IpInfo ipInfo = lookupIpInfo(result);

                        if ((ipInfo == null || ipInfo.ip == null) && result != null && result.contains(", \"isp\"")) {
                            ipInfo = lookupIpInfo(result.substring(0, result.indexOf(", \"isp\"")) + "}}");
                        }

                        if (ipInfo != null && ipInfo.ip != null) {
                            RdsAgentFactory.getRdsAgent().setMyip(ipInfo.ip);
                        }

                        lastResult = "result = " + result  + ". ipAddress = " + ipAddress + ". IP = " + (ipInfo != null ? ipInfo.ip : null);
                    }

                    Toast.makeText(AppContext.getContext(), "onNetIpChange result = " + result + "\r\n" + "ipAddress = " + ipAddress, Toast.LENGTH_LONG).show();
                    Logging.e(TAG,"onReceiveTransportDelay onNetIpChange result = " + lastResult);
                    Toast.makeText(AppContext.getContext(), lastResult, Toast.LENGTH_LONG).show();
                }
            });

        }

        @Override
        public void onFail(Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContext.getContext(), "onFail Exception = " + e, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static IpInfo parseIpInfo(String jsonStr) {
        if (StringUtils.isEmpty(jsonStr)) {
            return null;
        }

        IpInfo ipInfo = new IpInfo();
        try {
            JSONObject object = new JSONObject(jsonStr);
            if (object.has("code") && object.getInt("code") == 0 && object.has("data")) {
                JSONObject dataObject = object.getJSONObject("data");
                if (dataObject.has("ip")) {
                    ipInfo.ip = dataObject.getString("ip");
                }
                if (dataObject.has("city")) {
                    ipInfo.city = dataObject.getString("city");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ipInfo;
    }

}
