/*
 * Callbacks for taps on the title, subtitle or content of LiveBottomTextDialog.
 */
package live.bottomdialog;

public interface BottomDialogListener {
    void onSubTitleClick();

    void onTitleClick();

    void onContentClick();
}
