/*
 * Service-provider hook that fills the given map with gift database schemas keyed by each schema's
 * own name, and leaves the pay entry point empty.
 */
package gift.effect.registry;

import app.live.gift.db.LiveGiftGroupDao.LiveGiftGroupSchema;
import app.live.gift.db.LiveGiftProductDao.LiveGiftProductSchema;
import app.navigation.api.ActivityPayHandler;
import app.database.DatabaseSpec;

import com.alletec.redmarch.common.ui.activity.BaseActivity;

import java.util.HashMap;

import k.a.a.a.b.ServiceProvider;

/**
 * 礼物特效模块注册入口。
 */
@ServiceProvider
public class GiftEffectRegistrar implements ActivityPayHandler {

    /**
     * Each block builds a fresh schema and puts it under its getName(); HashMap.put replaces any
     * earlier entry with the same name, so the map ends with one entry per distinct name.
     */
    @Override
    public void updateExtras(HashMap<String, DatabaseSpec> extras) {
        {
            DatabaseSpec databaseSpec = new LiveGiftGroupSchema();
            extras.put(databaseSpec.getName(), databaseSpec);
        }
        {
            DatabaseSpec databaseSpec = new LiveGiftGroupSchema();
            extras.put(databaseSpec.getName(), databaseSpec);
        }
        {
            DatabaseSpec databaseSpec = new LiveGiftProductSchema();
            extras.put(databaseSpec.getName(), databaseSpec);
        }
    }

    @Override
    public void launchPay(BaseActivity context, int transactionId) {
    }
}
