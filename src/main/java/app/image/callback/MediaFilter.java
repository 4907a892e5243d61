/*
 * Predicate deciding whether the media item at a list position is accepted.
 */
package app.image.callback;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;

/**
 * 图片等媒体类型过滤器
 */
public interface MediaFilter
{
    boolean accept(BaseMedia media, int position);
}
