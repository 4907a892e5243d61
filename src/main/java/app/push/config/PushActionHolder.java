/*
 * Process-wide holder for a pending push action, the last action and a PushBean. The values live
 * in static fields, so the INSTANCE getters and setters and direct field access all share one
 * copy. Each value starts null and becomes null again only when set to null.
 */
package app.push.config;

import com.zentezo.component.push.lzpushbase.bean.PushBean;
import com.alletec.redmarch.base.models.bean.action.Action;

import org.jetbrains.annotations.Nullable;

public final class PushActionHolder {

    public static final PushActionHolder INSTANCE = new PushActionHolder();

    @Nullable
    public static Action pendingAction;

    @Nullable
    public static Action lastAction;

    @Nullable
    public static PushBean pushBean;


    @Nullable
    public final Action getPendingAction() {
        return pendingAction;
    }

    @Nullable
    public final Action getLastAction() {
        return lastAction;
    }

    @Nullable
    public final PushBean getPushBean() {
        return pushBean;
    }

    public final void setPendingAction(@Nullable Action action) {
        pendingAction = action;
    }

    public final void setLastAction(@Nullable Action action) {
        lastAction = action;
    }

    public final void setPushBean(@Nullable PushBean bean) {
        pushBean = bean;
    }
}
