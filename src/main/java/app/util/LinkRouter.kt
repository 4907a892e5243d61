package app.util

import android.content.Context
import android.text.TextUtils
import app.action.ActionEngine
import com.alletec.redmarch.base.models.bean.action.Action
import org.json.JSONException
import org.json.JSONObject

/**
 * Opens a link that a server message or page carries: an action in JSON form goes to
 * ActionEngine, a plain http(s) address opens as an in-app web page. Returns whether it opened.
 */
object LinkRouter {
    @JvmStatic
    fun open(context: Context?, link: String?): Boolean {
        if (context == null || TextUtils.isEmpty(link)) {
            return false
        }
        val action: Action = try {
            Action.parseJson(JSONObject(link!!), "")
        } catch (e: JSONException) {
            if (!link!!.startsWith("http://") && !link.startsWith("https://")) {
                return false
            }
            Action().apply {
                type = Action.TYPE_URL_INTERNAL
                url = link
            }
        }
        return ActionEngine.getInstance().open(action, context)
    }

    @JvmStatic
    fun handle(context: Context?, link: String?): Boolean = open(context, link)

    @JvmStatic
    fun route(context: Context?, link: String?): Boolean = open(context, link)
}
