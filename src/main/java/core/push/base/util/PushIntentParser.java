package core.push.base.util;

import android.content.Intent;
import android.os.Bundle;

import com.zentezo.component.push.lzpushbase.bean.PushExtraBean;

/**
 * Reads what a tapped push notification's intent carries: its channel, message group and action
 * (extras "channel", "groupId", "action"). Null when the intent has no extras.
 */
public final class PushIntentParser {
    public static final PushIntentParser INSTANCE = new PushIntentParser();

    public PushExtraBean parse(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        int channel;
        try {
            channel = Integer.parseInt(String.valueOf(extras.get("channel")));
        } catch (NumberFormatException e) {
            channel = -1;
        }
        return new PushExtraBean(channel, extras.getString("groupId"), extras.getString("action"));
    }
}
