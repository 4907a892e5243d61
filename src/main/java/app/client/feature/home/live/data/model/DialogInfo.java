/*
 * Holds a dialog's type, action and message, copied from a RedMarch dialog message, together with
 * a position supplied by the caller.
 */
package app.client.feature.home.live.data.model;

import com.alletec.redmarch.RedMarchModels;

public class DialogInfo {
    public int type;
    public String action;
    public String msg;
    public int position;

    /**
     * Absent fields keep their Java defaults: type is 0, and action and msg are null. The position
     * is stored exactly as given, whatever the message holds.
     */
    public DialogInfo(RedMarchModels.marDialog library, int tmpPos) {
        if (library.hasType()) {
            this.type = library.getType();
        }
        if (library.hasAction()) {
            this.action = library.getAction();
        }
        if (library.hasMsg()) {
            this.msg = library.getMsg();
        }
        this.position = tmpPos;
    }
}
