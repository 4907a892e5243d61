/*
 * Pairs a badge level with its BadgeImage; both fields are public.
 */
package live.channel.model;

import com.alletec.redmarch.common.models.bean.BadgeImage;

public class BadgeInfo {

    public int level;

    public BadgeImage image;
}
