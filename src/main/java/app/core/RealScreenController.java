/*
 * Drives a live screen-editing session. It follows activity lifecycle calls, keeps a weak
 * reference to the resumed activity, and reacts to web server events by sending props, resetting
 * rendered layers, reconnecting or capturing the screen. A capture is gated in trySendImage by the
 * editing flag, the connection and ScreenState. sendScreenBitmap captures the current window and
 * hands the bitmap and serialized view tree to workerHandler, whose ScreenHandler compresses and
 * emits them. init must run before any capture, because it creates workerHandler.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.AdhocTracker;
import common.util.JsonUtils2;
import app.sdk.util.Keep2;

@Keep2
public class RealScreenController implements WebServerListener {
    public ActivityViewRegistry registry;
    public ActivityTracker tracker;
    public WeakReference<Activity> activityRef;
    public Context context;
    public JSONObject props;
    public ScreenState state;
    public ScreenRenderer renderer;
    public ConnectionController connection;
    /**
     * Handler on the main looper. sendProps and resendProps post here when they are called from
     * other threads.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by onEditorClosed and cleared by startConnect. While it is set, onDisconnect does not
     * reconnect.
     */
    public boolean editorClosed;

    /**
     * Created in init on the render thread's looper, and null until init succeeds.
     */
    public ScreenHandler workerHandler;


    /**
     * Runs on the render thread's looper and handles only message code 10001, which
     * sendScreenBitmap posts. It parses the view tree string back into JSON and calls
     * sendScreenshot on the singleton, so compression and upload stay off the posting thread.
     */
    public static class ScreenHandler extends Handler {
        public ScreenHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10001) {
                Bundle data = msg.getData();
                Bitmap bitmap = (Bitmap) data.getParcelable("bitmap");
                String viewData = (String) data.getString("viewtree_data");
                try {
                    JSONObject jsonObject = new JSONObject(viewData);
                    getInstance().sendScreenshot(jsonObject, bitmap);
                } catch (Throwable e) {
                    getInstance().state.reset();
                    AdhocLog.logThrowable(e);
                }
                AdhocLog.info("RealScreen", "sendScreenBitmapNormal -------- " + "finish");
            }
        }
    }

    @TargetApi(14)
    public RealScreenController() {
        // Below API 14 the constructor returns early and leaves registry, connection, state and
        // tracker null.
        if (Build.VERSION.SDK_INT < 14) {
            AdhocLog.error("设备sdk版本不支持可视AB测试功能，已经默认定向测试API Level 17及已上机型");
            return;
        }
        context = AdhocTracker.context;
        registry = new ActivityViewRegistry();
        connection = new ConnectionController(this);
        state = new ScreenState();
        tracker = new ActivityTracker();
    }

    /**
     * Must run before any capture. The render thread's looper backs both the repeating message
     * that Utils starts and workerHandler. Failures are logged and leave workerHandler null.
     */
    public void init(ScreenRenderer screenRenderer) {
        try {
            renderer = screenRenderer;
            ScreenRenderer.RenderThread thread = new ScreenRenderer.RenderThread();
            thread.start();
            Utils.startRepeatingMessage(thread.getLooper());
            workerHandler = new ScreenHandler(thread.getLooper());
        } catch (Throwable e) {
            AdhocLog.logThrowable(e);
        }
    }

    public static RealScreenController getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder class: instance is created when InstanceHolder is first initialized, which the first
     * getInstance call triggers.
     */
    public static class InstanceHolder {
        public static RealScreenController instance = new RealScreenController();

        public static RealScreenController getInstance() {
            return instance;
        }
    }

    /**
     * Stores only the parsed inner "data" object; see parseProps.
     */
    public void updateProps(JSONObject newProps) {
        props = parseProps(newProps);
    }

    /**
     * Leaving edit mode disconnects, clears editing state and props, then resets every rendered
     * layer. Entering edit mode only refreshes the session.
     */
    public void setEditMode(boolean aIsEditing) {
        if (!aIsEditing) {
            disconnectIfConnected();
            resetEditing();
            resetAllRenders();
        } else {
            SessionManager.getInstance().refresh();
        }
    }

    public ActivityViewRegistry getRegistry() {
        return registry;
    }

    /**
     * Reads the "data" field as a string and parses it as a JSON object, so {"data":"{\"k\":1}"}
     * yields {"k":1}. A missing field gives an empty string, which fails to parse and yields null.
     * Null input also yields null.
     */
    public JSONObject parseProps(JSONObject eventProps) {
        if (eventProps == null) return null;
        JSONObject props = null;
        try {
            String propsData = eventProps.optString("data");
            props = new JSONObject(propsData);
        } catch (JSONException e) {
            AdhocLog.logException(e);
        }
        return props;
    }

    public void attachActivity(Activity activity) {
        registry.register(activity);
        tracker.attach(activity);
    }

    public void detachActivity(Activity activity) {
        tracker.detach(activity);
        // Drops the current activity only when it is the activity being detached.
        if (getCurrentActivity() == activity) {
            clearActivity();
        }
    }

    public boolean isEditing() {
        return EditorSession.isActive();
    }

    /**
     * Returns null both when no activity has been resumed and when the referenced activity has
     * been garbage collected.
     */
    public Activity getCurrentActivity() {
        if (activityRef == null || activityRef.get() == null) {
            return null;
        }
        return activityRef.get();
    }

    public void onActivityCreated(Activity activity) {
        tracker.track(activity);
    }

    public void onActivityResumed(Activity activity) {
        AdhocLog.debug("RealScreen", "onActivityResumed");
        // The weak reference keeps the controller from holding the activity alive. The activity's
        // hashCode serves as its id for tracker.shouldRestart.
        activityRef = new WeakReference<>(activity);
        checkConnection(activity.hashCode());
    }

    public void onActivityStopped(Activity activity, boolean isChangingConfiguration) {
        AdhocLog.info("RealScreen", "realscreen OnStopped");
        // Configuration changes, and stops while the app is still in the foreground, keep the
        // session. Only a real move to the background ends it.
        if (!isChangingConfiguration && AppForeground.isBackground()) {
            disconnectIfConnected();
            resetEditing();
        }
    }

    public void onDialogDismiss() {
        AdhocLog.info("RealScreen", "onDialogDismiss");
        trySendImage();
    }

    private void checkConnection(int aCurrentActivityId) {
        AdhocLog.info("RealScreen", "checkIfConnect -------- ");

        // In edit mode a connection is started on every resume, and props are sent again only when
        // the tracker reports a restart for this activity id. Outside edit mode, a restart only
        // restarts ServerClient.
        if (isEditing()) {
            // if have network, connect.
            if (!NetworkUtils.isAvailable(context)) {
                AdhocLog.warn("RealScreen", "当前网络不可用");
                ToastUtils.show(context, "当前网络不可用");
                return;
            } else {
                startConnect();
                if (tracker.shouldRestart(aCurrentActivityId)) {
                    AdhocLog.info("RealScreen", "checkIfConnect -------- " + "restart");
                    sendProps();
                }
            }


        } else if (tracker.shouldRestart(aCurrentActivityId)) {
            AdhocLog.info("RealScreen", "checkIfConnect -------- " + "restart");
            ServerClient.getInstance().restart();
        }
    }

    private void startConnect() {
        AdhocLog.info("RealScreen", "startConnect");
        // Cleared here so that a disconnect after this new connection can lead to a reconnect in
        // onDisconnect.
        editorClosed = false;
        connection.start(false);
    }

    private void disconnectIfConnected() {
        if (!connection.isConnected()) return;
        connection.disconnect();
    }

    /**
     * Clears capture state, deactivates the editor session and drops props, so the next sendProps
     * starts from an empty object.
     */
    private void resetEditing() {
        state.reset();
        EditorSession.setActive(false, false);
        props = null;
    }

    private void clearActivity() {
        activityRef = null;
    }

    /**
     * Both branches reset state. A new capture starts at once only when a follow-up capture was
     * pending.
     */
    private void handlePictureReset() {
        if (state.isServerNextState()) {
            state.reset();
            trySendImage();
        } else {
            state.reset();
        }
    }

    /**
     * The guards run in this order: editing, connected, a live activity, then ScreenState. While
     * an image is with the server, or a follow-up is already queued, nothing happens. While
     * waiting for the server, a follow-up is recorded through requestNext instead of starting a
     * second capture. Only when every guard passes is state marked as sending before the renderer
     * captures on the main thread.
     */
    public void trySendImage() {
        if (!isEditing()) {
            return;
        }
        if (!connection.isConnected()) {
            return;
        }
        if (getCurrentActivity() == null) {
            return;
        }
        if (state.isServerState()) {
            AdhocLog.trace("isServerState");
            return;
        }
        if (state.isServerNextState()) {
            AdhocLog.trace("isServerNextState");
            return;
        }
        if (state.isWaitingServer()) {
            AdhocLog.trace("isWaitingServer");
            state.requestNext();
            return;
        }
        AdhocLog.info("RealScreen", "sendImageOnMainThread start");
        state.markSending();
        renderer.sendImageOnMainThread();
    }

    public void resetAllRenders() {
        AdhocLog.info("RealScreen", "renderAllReset -------- ");
        // renderAll runs inline on the main thread. From any other thread the work goes through
        // renderer.renderAllOnMainThread.
        if (Utils.isMainThread()) {
            renderAll();
        } else {
            renderer.renderAllOnMainThread();
        }
    }

    public void renderAll() {
        // Each activity's layers are reset and then the returned map is cleared. After the session
        // refresh, an empty props object is sent while editing.
        Map<Activity, List<ViewLayer>> snapshots = getInstance().getRegistry().getAllLayers();
        if (snapshots == null) return;
        RenderCallback renderCallback = new ViewRenderer();
        for (List<ViewLayer> viewLayers : snapshots.values()) {
            renderCallback.reset(viewLayers);
        }
        snapshots.clear();
        SessionManager.getInstance().refresh();
        if(isEditing()) {
            ServerClient.getInstance().sendProps(new JSONObject());
        }
    }

    private void performNewRenderReset() {
        // Resets only the layers registered for ServerClient's current entry, and does nothing
        // when none are registered.
        List<ViewLayer> viewLayers = getInstance().getRegistry().getLayers(ServerClient.getInstance().getCurrent());
        AdhocLog.info("RealScreen", "performNewRenderReset -------- " + (viewLayers == null));
        if (viewLayers == null) return;
        RenderCallback renderCallback = new ViewRenderer();
        renderCallback.reset(viewLayers);
    }


    public void resendProps() {
        if (!getInstance().isEditing()) {
            return;
        }
        // With no props yet, an empty object is sent instead of null.
        if (props == null) {
            props = new JSONObject();
        }
        if (Utils.isMainThread()) {
            ServerClient.getInstance().sendProps(props);
        } else {
            // The runnable sends the props held when it is posted.
            final JSONObject postedProps = props;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ServerClient.getInstance().sendProps(postedProps);
                }
            });
        }
    }

    /**
     * Does nothing without a live activity. Otherwise it resets the current layers and then sends
     * props on the main thread. The posted runnable reads the props field when it runs, not when
     * it is posted, so an update in between is what gets sent.
     */
    private void sendProps() {
        Activity activity = getCurrentActivity();
        if (activity == null) return;
        if (Utils.isMainThread()) {
            performNewRenderReset();
            if (props == null) {
                props = new JSONObject();
            }
            ServerClient.getInstance().sendProps(props);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    performNewRenderReset();
                    if (props == null) {
                        props = new JSONObject();
                    }
                    ServerClient.getInstance().sendProps(props);
                }
            });
        }


    }

    @Override
    public void onProps(Object... args) {
        // args[0] holds the props JSON, and only its "data" field becomes props through
        // updateProps. Props are stored before the activity check, so they are kept even when
        // nothing is sent.
        String propsData = args[0].toString();
        JSONObject props = null;
        try {
            props = new JSONObject(propsData);
        } catch (JSONException e) {
            AdhocLog.logException(e);
        }
        if (props == null) {
            AdhocLog.warn("RealScreen", "props json is null");
            return;
        }
        AdhocLog.info("RealScreen", "props -------- " + "props = " + props);
        updateProps(props);
        if (activityRef == null || activityRef.get() == null) {
            AdhocLog.warn("RealScreen", "currenActivity is null");
            return;
        }
        sendProps();
    }


    @Override
    public void onRefresh(Object... args) {
        AdhocLog.debug("RealScreen", "onRefresh");
        if (activityRef == null || activityRef.get() == null) {
            AdhocLog.warn("RealScreen", "currenActivity is null");
            return;
        }
        // A refresh from the server only asks for a new capture, and trySendImage applies its own
        // guards.
        trySendImage();
    }

    @Override
    public void onLoginFail(Object... args) {
        AdhocLog.warn("RealScreen", "webserver login fail");
        AdhocLog.info("RealScreen", "登陆失败" + (args != null && args.length > 0 ? args[0] + "" : ""));
        AdhocLog.warn("RealScreen", "进入编辑模式失败！已经有一台设备正在编辑App,同时只能有一台设备编辑应用");
        if (activityRef != null && activityRef.get() != null) {
            ToastUtils.show(activityRef.get(), "进入编辑模式失败！已经有一台设备正在编辑App,同时只能有一台设备编辑应用");
        }
    }


    @Override
    public void onLoginSuccess(Object... args) {
        AdhocLog.debug("RealScreen", "login success u can edit it now");
        AdhocLog.info("RealScreen", "login_success -------- " + "");

    }

    @Override
    public void onEditorClosed(Object... args) {
        // Set before disconnecting, so an onDisconnect that follows skips reconnecting.
        editorClosed = true;
        AdhocLog.info("RealScreen", "已关闭编辑器" + (args != null && args.length > 0 ? args[0] + "" : ""));

        if (getCurrentActivity() != null) {
            ToastUtils.show(activityRef.get(), "已关闭编辑器");
        }
        resetAllRenders();
        disconnectIfConnected();
        resetEditing();
    }

    @Override
    public void onKicked(Object... args) {
        AdhocLog.info("RealScreen", "当前用户被踢" + (args != null && args.length > 0 ? args[0] : ""));

        if (getCurrentActivity() != null) {
            ToastUtils.show(activityRef.get(), "当前用户被踢");
        }
        resetAllRenders();
        disconnectIfConnected();
        resetEditing();
    }

    @Override
    public void onError(Object... args) {
        AdhocLog.debug("RealScreen", "event_error");
        AdhocLog.info("RealScreen", "连接失败 = " + (args != null && args.length > 0 ? "" + args[0] : ""));
        if (getCurrentActivity() != null) {
            ToastUtils.show(activityRef.get(), "连接失败");
        }
        resetAllRenders();
        // The reconnect waits two seconds on a background executor, so the calling thread is not
        // blocked. Both toasts show before the reconnect happens.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    AdhocLog.info("RealScreen", "sleep exception");
                }

                connection.disconnect();
                connection.connect();
                AdhocLog.info("RealScreen", "error 重连");

            }
        });
        if (getCurrentActivity() != null) {
            ToastUtils.show(activityRef.get(), "尝试重连中...");
        }
    }

    @Override
    public void onTimeout(Object... args) {
        AdhocLog.info("RealScreen", "连接编辑器服务器超时" + (args != null && args.length > 0 ? "" + args[0] : ""));
        if (activityRef != null && activityRef.get() != null) {
            ToastUtils.show(activityRef.get(), "连接服务器超时");
        }
    }

    @Override
    public void onDisconnect(Object... args) {
        AdhocLog.warn("RealScreen", "receive server disconnect webserver!");
        // args[0] must be a String when present. With no args the reason is empty and no reconnect
        // is tried.
        String disconnect = args != null && args.length > 0 ? (String) args[0] : "";
        AdhocLog.info("RealScreen", disconnect + "已关闭编辑器" + (editorClosed));
        resetAllRenders();
        // After the editor was closed, a disconnect only resets renders.
        if (editorClosed) {
            return;
        }
        // Only these three reasons lead to a reconnect. For example, "ping timeout" disconnects
        // and connects again, while any other reason ends here.
        if (disconnect.equals("ping timeout")
                || disconnect.equals("transport error")
                || disconnect.equals("transport close")) {
            connection.disconnect();
            connection.connect();
            if (getCurrentActivity() != null) {
                ToastUtils.show(activityRef.get(), "尝试重连中...");
            }

        }
    }

    @Override
    public void onDelChange(Object... args) {
        // Calls with no argument or an empty value are ignored. Invalid JSON is logged and leaves
        // props unchanged.
        if (args == null || args.length == 0) {
            return;
        }
        String value = args[0].toString();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        AdhocLog.info("RealScreen", "del_change --------value =  " + value);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(value);
            updateProps(jsonObject);
            sendProps();
        } catch (JSONException e) {
            AdhocLog.logException(e);
        }
    }

    @Override
    public void onAddNewVersion(Object... args) {
        AdhocLog.info("RealScreen", "add_new_version -------- ");

        // An empty object replaces props, so the following sendProps sends {} when an activity is
        // live.
        props = new JSONObject();
        sendProps();
    }

    @Override
    public void onPictureOk(Object... args) {
        AdhocLog.info("RealScreen", "picture_ok -------- ");

        handlePictureReset();
    }

    @Override
    public void onParamError(Object... args) {
        if (activityRef != null && activityRef.get() != null) {
            ToastUtils.show(activityRef.get(), "客户端连接参数错误，连接失败");
        }

    }

    @Override
    public void onPictureReset(Object... args) {
        AdhocLog.info("RealScreen", "picture_reset = " + (args != null && args.length > 0 ? "" + args[0] : ""));
        // picture_reset and picture_ok are handled the same way.
        handlePictureReset();
    }

    @Override
    public void onConnectError(Object... args) {
        resetAllRenders();
        AdhocLog.error("连接编辑器服务器出错..connect webserver error!" + (args != null && args.length > 0 ? args[0] : ""));
        if (activityRef != null && activityRef.get() != null) {
            ToastUtils.show(activityRef.get(), "连接编辑器服务器出错");
        }
    }

    @Override
    public void onSwitchVersion(Object... args) {
        if (args == null || args.length == 0) return;
        // args[0] must be a String. Parsing and sending happen in switchVersion.
        String value = (String) args[0];
        switchVersion(value);
    }

    private void switchVersion(String value) {
        AdhocLog.info("RealScreen", "switchVersion -------- args" + value);
        if (TextUtils.isEmpty(value)) return;
        String jsonString = value;
        JSONObject args = null;
        try {
            args = new JSONObject(jsonString);
        } catch (JSONException e) {
            AdhocLog.logException(e);
        }
        if (args == null) {
            AdhocLog.warn("RealScreen", "switch version json is null");
            return;
        }

        // As in onProps, the object goes through updateProps, so only its "data" field is kept as
        // props.
        updateProps(args);
        sendProps();
    }

    /**
     * aActivityId is only logged. Index 1 of the array from findDialogViews holds a dialog layer
     * or null. With a dialog, all layers are combined through captureViews, and the dialog, or a
     * popup's content view, is serialized. Otherwise only the decor view is captured and
     * serialized.
     */
    public void sendScreenBitmap(int aActivityId) {
        AdhocLog.info("RealScreen", "sendScreenBitmapNormal type = " + aActivityId);
        // Without an activity, state is reset, which ends the capture cycle.
        if (getCurrentActivity() == null) {
            state.reset();
            return;
        }
        try {
            View[] views = Utils.findDialogViews(
                    WindowUtils.getViews(activityRef.get().getWindowManager()),
                    WindowUtils.getParams(activityRef.get().getWindowManager()),
                    activityRef.get().getWindow().getDecorView()
            );
            View layer = views[1];
            boolean isDialogShow = layer != null;
            Bitmap bitmap;
            JSONObject viewData;
            if (isDialogShow) {
                bitmap = captureViews(views);
                View mView = layer;
                if (WindowUtils.isPopupWindow(layer)) {
                    View contentView = WindowUtils.getContentView(WindowUtils.getPopupWindow(layer));
                    if (contentView != null) {
                        mView = contentView;
                    } else {
                        AdhocLog.info("RealScreen", "sendScreenBitmapNormal -------- " + "PopupWindow content view is null.");
                    }
                }
                viewData = ViewTreeSerializer.serialize(mView, activityRef.get(), true);
                AdhocLog.info("RealScreen", "sendScreenBitmapNormal -------- " + (!(viewData instanceof JSONObject) ? viewData.toString() : JsonUtils2.toJsonString(viewData)));
            } else {
                View decorView = getCurrentActivity() != null ? activityRef.get().getWindow().getDecorView() : null;
                bitmap = Utils.captureView(decorView);
                viewData = ViewTreeSerializer.serialize(activityRef.get().getWindow().getDecorView(), activityRef.get(), false);
            }
            // A null bitmap, like any throwable caught below, resets state and sends nothing.
            if (bitmap == null) {
                AdhocLog.info("RealScreen", "获取bitmap为空");
                state.reset();
                return;
            }
            // The bitmap and the tree, as a string, are bundled under the keys that ScreenHandler
            // reads.
            Bundle bun = new Bundle();
            bun.putParcelable("bitmap", bitmap);
            bun.putString("viewtree_data", !(viewData instanceof JSONObject) ? viewData.toString() : JsonUtils2.toJsonString(viewData));
            Message msg = Message.obtain(workerHandler, 10001);
            msg.setData(bun);
            workerHandler.sendMessage(msg);
        } catch (Throwable e) {
            state.reset();
            AdhocLog.info("RealScreen", "sendScreenBitmapNormal -------- " + "crash");
            AdhocLog.logThrowable(e);
        }
    }


    /**
     * Index 0 gives the base bitmap, and each later view is drawn onto it. A null capture of any
     * layer returns null for the whole image. An exception for one view is logged and the loop
     * moves on to the next view.
     */
    private Bitmap captureViews(View[] views) {
        Bitmap bitmapView = null;
        AdhocLog.info("RealScreen", "captureScreen -------- " + "views length = " + views.length);
        for (int i = 0; i < views.length; i++) {
            AdhocLog.info("RealScreen", "captureScreen -------- " + "current index = " + i);
            try {
                AdhocLog.info("RealScreen", "captureScreen -------- " + "views is null = " + (views[i] == null));
                long time1 = System.currentTimeMillis();
                int[] location = new int[2];
                views[i].getLocationOnScreen(location);
                Bitmap layerBitmap = Utils.captureView(views[i]);
                if (layerBitmap == null) {
                    AdhocLog.info("RealScreen", "captureScreen -------- " + "layer is null");
                    return null;
                }
                AdhocLog.trace((System.currentTimeMillis() - time1) + " getDrawing cache pic time");
                if (i > 0) {
                    // Screen coordinates are halved before drawing, so a layer at (300, 800) is
                    // drawn at (150, 400) on the base bitmap.
                    bitmapView = drawOverlay(bitmapView, layerBitmap, location[0] / 2, location[1] / 2);
                } else {
                    bitmapView = layerBitmap;
                }

                AdhocLog.debug("screenshot", "location x=" + location[0] + " location y= " + location[1] + "view width,height" + views[i].getWidth() + ", " + views[i].getHeight());
            } catch (Exception e) {
                AdhocLog.logException(e);
            } catch (Throwable th) {
                AdhocLog.logThrowable(th);
            }
        }
        return bitmapView;
    }

    /**
     * Draws the second bitmap onto the first in place and returns the first, so the base bitmap
     * itself is changed.
     */
    private Bitmap drawOverlay(Bitmap firstBitmap, Bitmap secondBitmap, int x, int y) {
        Canvas canvas = new Canvas(firstBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(secondBitmap, x, y, paint);
        AdhocLog.debug("screenshot", "bitmap1 first width,height =" + firstBitmap.getWidth() + ", " + firstBitmap.getHeight() + "secondBitmap width,height" + secondBitmap.getWidth() + ", " + secondBitmap.getHeight() + " secondBitmap location x,y " + x + ", " + y);
        return firstBitmap;
    }

    /**
     * Compresses the bitmap, stores it as Base64 under "screenShot" in the view tree, emits the
     * result and marks state as sent. Returns true only when compression yields null, after
     * resetting state; otherwise it returns false.
     */
    private boolean sendScreenshot(JSONObject aViewTree, Bitmap aBitmap) throws Throwable {
        long start = System.currentTimeMillis();
        ByteArrayOutputStream bos = Utils.compressBitmap(aBitmap);
        if (bos != null) {
            aViewTree.put("screenShot", Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } else {
            state.reset();
            return true;
        }
        sendPicture(!(aViewTree instanceof JSONObject) ? aViewTree.toString() : JsonUtils2.toJsonString(aViewTree));
        state.markSent();
        AdhocLog.debug("RealScreen", "Deal with screen bitmap time " + (System.currentTimeMillis() - start));
        return false;
    }


    /**
     * Emits on the connection's "picture_" event.
     */
    private void sendPicture(String picString) {
        connection.emit("picture_", picString);
    }
}
