/*
 * Fetches the list of phone country codes and hands it to a callback as CountryCode objects
 * grouped under section titles. requestCountryCodes sends the task and onSceneEnd converts the
 * reply. register and unregister attach and detach this object as the dispatcher listener, and
 * unregister also clears the callback.
 */
package app.auth.flow;

import com.lizhifm.lkit.protocol.LKitPassport;

import app.passport.task.PhoneCountryCodeTask;
import app.sdk.component.auth.model.CountryCode;
import util.log.Logger2;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueryCountryCodeCase implements SceneCallback {

    public interface QueryCountryCodeCallback {
        void onQueryCountryCode(List<CountryCode> list);
    }

    public QueryCountryCodeCallback callback;

    @Override
    public void onSceneEnd(int sceneType, int errCode, String msg, SceneTask sceneTask) {
        Logger2.log("SelnoVio QueryCountryCodeCase errCode=%d, errMsg=%s", errCode, msg);
        // A failed request, or a reply with no callback set, produces no callback at all.
        if (errCode == 0 && callback != null) {
            PhoneCountryCodeTask task = (PhoneCountryCodeTask) sceneTask;
            List<LKitPassport.StructLKitCountryCode> list = task.protocol.getResponse().response.getCountryCodesList();
            // An empty or missing list is still reported, as an empty list.
            if (list == null || list.isEmpty()) {
                callback.onQueryCountryCode(Collections.<CountryCode>emptyList());
                return;
            }
            List<CountryCode> tmp = new ArrayList<>(list.size());
            String groupName = "";
            for (LKitPassport.StructLKitCountryCode item : list) {
                // Header entries are left out of the output, and entries before the first header
                // get group "". Example: [Asia/"0", China/"86", Japan/"81"] yields China and
                // Japan, both in group Asia.
                if ("0".equals(item.getCode())) {
                    //0是分组用,后面的code都属于这个分组
                    groupName = item.getTitle();
                    continue;
                }
                CountryCode code = new CountryCode(item.getTitle(), item.getCode());
                code.group = groupName;
                tmp.add(code);
            }
            callback.onQueryCountryCode(tmp);
        }
    }

    public void requestCountryCodes() {
        PhoneCountryCodeTask task = new PhoneCountryCodeTask("");
        NetConfig.getDispatcher().send(task);
    }

    public void register() {
        NetConfig.getDispatcher().addListener(8705, this);
    }

    public void unregister() {
        NetConfig.getDispatcher().removeListener(8705, this);
        callback = null;
    }

    public void setCallback(QueryCountryCodeCallback callback) {
        this.callback = callback;
    }
}
