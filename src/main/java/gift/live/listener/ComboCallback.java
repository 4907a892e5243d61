/*
 * Declares callbacks for a combo's start, count, update, hit and end, mostly carrying integer
 * counts.
 */
package gift.live.listener;

public interface ComboCallback {
    void onComboStart();

    void onComboCount(int comboCount);

    void onComboUpdate(int comboCount, int nobleLevel, Boolean isMobile);

    void onComboEnd(int countLeft);

    void onComboHit(int count4Effect);
}
