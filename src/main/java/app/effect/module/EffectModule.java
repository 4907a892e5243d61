/*
 * Plugs the effect code into the app as a PaycenterService: it registers the anim_effect table
 * definition with the database setup and passes effect path requests on to AnimEffectLoader.
 * cancelOrder reuses requestPayment rather than having a path of its own.
 */
package app.effect.module;

import app.anim.loader.AnimEffectLoader;
import app.database.DatabaseSpec;
import app.effect.db.AnimEffectDao;
import app.live.callback.Callback;
import app.navigation.api.PaycenterService;

import java.util.HashMap;

import k.a.a.a.b.ServiceProvider;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

@ServiceProvider
public final class EffectModule implements PaycenterService {
    @Override
    public void updateConfig(@org.jetbrains.annotations.NotNull HashMap<String, DatabaseSpec> tables) {
        Intrinsics.checkParameterIsNotNull(tables, "tables");
        // The map key is the table name, so a second registration under the same name overwrites
        // the first.
        DatabaseSpec t = new AnimEffectDao.EffectTableDefinition();
        String name = t.getName();
        Intrinsics.checkExpressionValueIsNotNull(name, "t.name");
        tables.put(name, t);
    }

    @Override
    public void requestPayment(long effectId, @Nullable String effectUrl, long effectVersion, long grayVersion, @Nullable Callback<String> callback, boolean show) {
        AnimEffectLoader.resolveEffectPathWithHot(effectId, effectUrl, effectVersion, grayVersion, callback, show);
    }

    @Override
    public void cancelOrder(long effectId) {
        // Sends the id with a null url, zero versions, no callback and show set to false.
        requestPayment(effectId, null, 0L, 0L, null, false);
    }
}
