/*
 * A debug-menu entry that opens the environment switch screen when clicked; it does nothing at app
 * start and reports a launcher icon, a name string resource and category 0.
 */
package app.debug.menu;

import android.content.Context;
import android.content.Intent;

import com.alletec.redmarch.common.R;
import com.alletec.redmarch.common.debug.EnvSwitchActivity;

import com.didichuxing.doraemonkit.kit.IKit;

import org.jetbrains.annotations.Nullable;

public final class EnvSwitchItem implements IKit {

    @Override
    public void onAppInit(@Nullable Context context) {

    }

    @Override
    public void onClick(@Nullable Context context) {
        if (context != null) {
            // A null context makes the click do nothing; FLAG_ACTIVITY_NEW_TASK lets the screen
            // start from a context that is not an Activity.
            context.startActivity(new Intent(context, EnvSwitchActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public int getIcon() {
        return R.mipmap.logz_ic_launcher_round;
    }

    @Override
    public int getName() {
        return R.string.env_switch;
    }

    @Override
    public int getCategory() {
        return 0;
    }
}
