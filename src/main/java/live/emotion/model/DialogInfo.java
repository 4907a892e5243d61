/*
 * Dialog data copied from a protocol dialog message, plus a position. Fields the message lacks
 * keep Java defaults: type stays 0, and action and msg stay null.
 */
package live.emotion.model;

import com.alletec.redmarch.RedMarchModels;

public class DialogInfo {
    public int type;//弹窗类型
    public String action;//弹窗动作
    public String msg;//弹出的窗口的内容

    public int position = 0;

    /**
     * dialog must not be null.
     */
    public DialogInfo(RedMarchModels.marDialog dialog, int position) {
        if (dialog.hasType()) {
            this.type = dialog.getType();
        }
        if (dialog.hasAction()) {
            this.action = dialog.getAction();
        }
        if (dialog.hasMsg()) {
            this.msg = dialog.getMsg();
        }
        this.position = position;
    }
}
