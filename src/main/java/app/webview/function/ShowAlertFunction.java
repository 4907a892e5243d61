/*
 * Shows a native alert dialog described by a web page and reports which button was pressed.
 * execute reads the title, the message and an actions array, and maps each action to a dialog
 * button by its style. A click sends that action's array index back through sendSelectIndex.
 * Nothing is shown or sent if the actions array is missing or an entry is not an object.
 */
package app.webview.function;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import common.util.StringUtils;
import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import app.webview.bridge.JsFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public class ShowAlertFunction extends JsFunction {

    public static final String KEY_TITLE = "title";
    public static final String KEY_MSG = "msg";

    public static final String KEY_ACTIONS = "actions";

    public static final String KEY_ACTION_TITLE = "title";
    public static final String KEY_STYLE = "style";
    public static final String KEY_SELECT_INDEX = "selectIndex";

    @Override
    public void execute(Context context, LWebView webView, JSONObject parameter) throws JSONException {
        try {
            String title = parameter.optString(KEY_TITLE);
            String msg = parameter.optString(KEY_MSG);
            JSONArray actions = parameter.getJSONArray(KEY_ACTIONS);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringUtils.isEmpty(title) ? "" : title);
            builder.setMessage(StringUtils.isEmpty(msg) ? "" : msg);
            // Back presses and outside taps do not dismiss the dialog, so it closes only through a
            // button.
            builder.setCancelable(false);
            int size = actions.length();
            for (int i = 0; i < size; i++) {
                JSONObject actionObject = actions.getJSONObject(i);
                String actionTitle = actionObject.optString(KEY_ACTION_TITLE);
                int style = actionObject.optInt(KEY_STYLE);
                // Copied into a final local so each listener reports its own action's position.
                final int finalI = i;
                DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        sendSelectIndex(finalI);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                };
                // Style 0 (also a missing style, since optInt defaults to 0) is positive, 1 is
                // negative and 2 is neutral; other values add no button. Each kind holds one
                // button, so a later action with the same style replaces an earlier one: for
                // styles 0, 0, 1 the dialog shows actions 1 and 2.
                if (style == 0) {
                    builder.setPositiveButton(actionTitle, l);
                } else if (style == 1) {
                    builder.setNegativeButton(actionTitle, l);
                } else if (style == 2) {
                    builder.setNeutralButton(actionTitle, l);
                }
            }
            builder.create().show();
        } catch (JSONException e) {
            Logz.tag("JSFunction").info("ShowAlertFunction >> exception=%s", e.toString());
        }
    }

    private void sendSelectIndex(int index) {
        JSONObject json = new JSONObject();
        try {
            // The index goes out as a string, so the page receives selectIndex "2" for the third
            // action.
            json.put(KEY_SELECT_INDEX, String.valueOf(index));
        } catch (JSONException e) {
            Logz.tag("JSFunction").info("ShowAlertFunction >> exception=%s", e.toString());
        }
        handleFromLizhi(JsonUtils2.toJsonString(json));
    }
}
