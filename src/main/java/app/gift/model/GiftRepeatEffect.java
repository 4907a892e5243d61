/*
 * Plain mutable copy of a protobuf repeat effect that holds base, count, step, sum and type.
 * fromProto maps a null message to null and copies each field only when the message marks it as
 * present, with plain setters and getters around those values.
 */
package app.gift.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

public class GiftRepeatEffect {
    public int base;
    public int count;
    public int step;
    public int sum;
    public int type;

    public static GiftRepeatEffect fromProto(LZModelsPtlbuf.liveGiftRepeatEffect proto) {
        if (proto == null) {
            return null;
        }
        GiftRepeatEffect effect = new GiftRepeatEffect();
        // Absent fields are skipped and keep the Java default of 0.
        if (proto.hasBase())
            effect.setBase(proto.getBase());
        if (proto.hasType())
            effect.setType(proto.getType());
        if (proto.hasCount())
            effect.setCount(proto.getCount());

        if (proto.hasStep())
            effect.setStep(proto.getStep());

        if (proto.hasSum())
            effect.setSum(proto.getSum());

        return effect;
    }

    public int getBase() {
        return this.base;
    }

    public int getCount() {
        return this.count;
    }

    public int getStep() {
        return this.step;
    }

    public int getSum() {
        return this.sum;
    }

    public int getType() {
        return this.type;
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
        return "LiveGiftRepeatEffect{type=" + this.type + ", base=" + this.base + ", step=" + this.step + ", count=" + this.count + ", sum=" + this.sum + '}';
    }
}
