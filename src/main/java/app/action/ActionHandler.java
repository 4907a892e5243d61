/*
 * Contract for opening an Action by type: isSupportedType filters types, createIntent builds an
 * Intent without starting it, and the open variants build, start and return a success flag.
 */
package app.action;

import android.content.Context;
import android.content.Intent;

import com.alletec.redmarch.base.models.bean.action.Action;

public interface ActionHandler {
    public boolean isSupportedType(int type);
    public boolean open(Action action, Context ctx);

    public Intent createIntent(Action action, Context ctx, String sourceTitle, int level, int labelType);

    public boolean openWithTitle(final Action action, final Context ctx, String sourceTitle);

    public boolean openWithExtra(final Action action, final Context ctx, Object extra);
}
