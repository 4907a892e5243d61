/*
 * Source-only status codes; STATUS_HIDDEN shares the value 5 with STATUS_ENDED, so a stored status
 * cannot tell them apart.
 */
package gift.effect.view.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 礼物特效展示状态。
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EffectStatusDef {
    int STATUS_SHOWN = 1;
    int STATUS_LOADING = 2;
    int STATUS_ENDED = 5;
    int STATUS_HIDDEN = STATUS_ENDED;
    int STATUS_ERROR = 6;
}
