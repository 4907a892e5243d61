package app.effect.module;

import app.anim.loader.AnimEffectLoader;
import app.database.DatabaseSpec;
import app.effect.db.AnimEffectDao;
import app.live.callback.Callback;
import app.navigation.api.PaycenterService;

import java.util.HashMap;

import k.a.a.a.b.d;

import m.i2.t.f0;

import r.c.a.e;

@d
public final class EffectModule implements PaycenterService {
    @Override
    public void updateConfig(@r.c.a.d_2 HashMap<String, DatabaseSpec> tables) {
        f0.q(tables, "tables");
        DatabaseSpec t = new AnimEffectDao.EffectTableDefinition();
        String name = t.getName();
        f0.h(name, "t.name");
        tables.put(name, t);
    }

    @Override
    public void requestPayment(long effectId, @e String effectUrl, long effectVersion, long grayVersion, @e Callback<String> callback, boolean show) {
        AnimEffectLoader.resolveEffectPathWithHot(effectId, effectUrl, effectVersion, grayVersion, callback, show);
    }

    @Override
    public void cancelOrder(long effectId) {
        // Passes only the id on, with no URL, zero versions and no callback.
        requestPayment(effectId, null, 0L, 0L, null, false);
    }
}
