/*
 * Holds one spectrum view, its key and the visible flag AnimLoop checks before redrawing it.
 */
package app.anim;

import com.alletec.redmarch.common.ui.widget.SpectrumAnimView;

public class SpectrumItem {

    public boolean visible;
    public String key;
    public SpectrumAnimView animView;
}
