/*
 * Carries an optional Boolean through ValueHolder, built either empty or with a value.
 */
package gift.live.event;

import app.live.callback.ValueHolder;

public class LiveGiftBooleanEvent extends ValueHolder<Boolean> {
    public LiveGiftBooleanEvent() {
        super();
    }

    public LiveGiftBooleanEvent(Boolean b) {
        super(b);
    }
}
