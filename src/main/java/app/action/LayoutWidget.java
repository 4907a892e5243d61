/*
 * Contract for a widget that initializes itself from XML attributes and names its own layout
 * resource.
 */
package app.action;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.LayoutRes;

public interface LayoutWidget {
    public void init(Context context, AttributeSet attributeSet, int defStyleAttr);

    @LayoutRes
    public int getLayoutId();
}
