/*
 * Abstract base with no members; concrete platforms supply IPlatform's behaviour.
 */
package app.share.base.platform;

import com.zentezo.component.share.lzsharebase.interfaces.IPlatform;

public abstract class BasePlatform implements IPlatform {
}
