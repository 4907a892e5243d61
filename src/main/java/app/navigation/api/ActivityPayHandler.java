/*
 * Contract for starting payment from an activity with an int type and for taking a map of extras.
 */
package app.navigation.api;

import app.database.DatabaseSpec;
import com.alletec.redmarch.common.ui.activity.BaseActivity;

import java.util.HashMap;

public interface ActivityPayHandler {
    void launchPay(BaseActivity payActivity, int type);
    void updateExtras(HashMap<String, DatabaseSpec> extra);
}
