/*
 * Source-only annotation holding the constants on (1) and off (0); its retention drops it after
 * compilation.
 */
package live.channel.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PanelStateDef {

    int STATE_ON = 0b1;
    int STATE_OFF = 0b0;

}
