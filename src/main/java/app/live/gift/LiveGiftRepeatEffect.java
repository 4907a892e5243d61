/*
 * Holds a gift's repeat-effect numbers: base, type, count, step and sum. fromProto converts them
 * from the protobuf message, copying only the fields that are present and leaving the rest at 0.
 * The class does not relate the numbers to each other, and toString prints all five.
 */
package app.live.gift;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

public class LiveGiftRepeatEffect {
    /**
     * Returns null only for a null message; an empty message gives an object whose fields are all
     * 0.
     */
    public static LiveGiftRepeatEffect fromProto(LZModelsPtlbuf.liveGiftRepeatEffect liveGiftRepeatEffect) {
        if (liveGiftRepeatEffect != null) {
            LiveGiftRepeatEffect effect = new LiveGiftRepeatEffect();
            if (liveGiftRepeatEffect.hasBase()) {
                effect.setBase(liveGiftRepeatEffect.getBase());
            }
            if (liveGiftRepeatEffect.hasType()) {
                effect.setType(liveGiftRepeatEffect.getType());
            }
            if (liveGiftRepeatEffect.hasCount()) {
                effect.setCount(liveGiftRepeatEffect.getCount());
            }
            if (liveGiftRepeatEffect.hasStep()) {
                effect.setStep(liveGiftRepeatEffect.getStep());
            }
            if (liveGiftRepeatEffect.hasSum()) {
                effect.setSum(liveGiftRepeatEffect.getSum());
            }
            return effect;
        }
        return null;
    }

    /**
     * Plain ints set by fromProto or the setters with no range or consistency check; sum, for
     * example, is not derived from base, step and count.
     */
    public int base;
    public int count;
    public int step;
    public int sum;
    public int type;

    public int getBase() {
        return base;
    }

    public int getCount() {
        return count;
    }

    public int getStep() {
        return step;
    }

    public int getSum() {
        return sum;
    }

    public int getType() {
        return type;
    }

    public void setBase(int base) {
        this.base = base;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "LiveGiftRepeatEffect{" +
                "type=" + type +
                ", base=" + base +
                ", step=" + step +
                ", count=" + count +
                ", sum=" + sum +
                '}';
    }
}
