/*
 * Gives callers a plain wrapper over the ffmpeg Binder interface. The constructor looks up the
 * service binder through a static bridge and resolves it into a local object or proxy, and stop
 * and runFfmpeg then forward to it. setServiceManager must run before a client is built, because
 * binding happens only in the constructor. A client built before that, or whose lookup fails,
 * keeps a null service, and its calls do nothing.
 */
package app.ffmpeg.ipc;

import android.os.IBinder;
import android.os.RemoteException;

import com.dorvinia.lizhifm.middleware.ffmpeg.model.PLZFrameParam;

import plugin.imagepicker.PluginBridge;
import app.ffmpeg.ipc.listener.VideoKitCallback;

/**
 * Client wrapper that binds once, on construction. Remote failures are printed; a failed runFfmpeg
 * also reports onError(-1) to its callback.
 */
public class FfmpegServiceClient {

    public FfmpegAidlInterface ffmpegService;

    /**
     * Shared by every client and read only during construction.
     */
    public static PluginBridge serviceManager;

    public static void setServiceManager(PluginBridge manager) {
        serviceManager = manager;
    }

    public FfmpegServiceClient() {
        bindService();
    }

    private void bindService() {
        try {
            if (serviceManager != null) {
                // An exception from this lookup is caught below and only printed, leaving
                // ffmpegService null.
                IBinder remote = serviceManager.getBinder("com.dorvinia.lizhifm.lzffmpeg", "lzffmpeg");
                if (remote != null) {
                    ffmpegService = FfmpegAidlInterface.FfmpegAidlInterfaceStub.asInterface(remote);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (ffmpegService != null) {
                ffmpegService.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void runFfmpeg(int videoWidth, int videoHeight, int framerate, PLZFrameParam[] plzFrameParam, String shellFfmpegCmd, String ffmpegOutput, String videoTitle, int speed, VideoKitCallback callback) {
        try {
            if (ffmpegService != null) {
                // With no bound service the call returns without ever invoking the callback.
                ffmpegService.runFfmpeg(videoWidth, videoHeight, framerate, plzFrameParam, shellFfmpegCmd, ffmpegOutput, videoTitle, speed,  callback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            try {
                if (callback != null) {
                    // Reports -1 so the caller learns the call failed; a further RemoteException
                    // from the callback itself is dropped.
                    callback.onError(-1);
                }
            } catch (RemoteException ignored) {
            }
        }
    }

}
