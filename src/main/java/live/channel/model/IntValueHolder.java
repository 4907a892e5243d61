/*
 * Mutable box around one int, read and changed through value.
 */
package live.channel.model;

/**
 * 值持有者<br/>
 * 持有一个变化值
 */
public class IntValueHolder {

    public int value = 0;

    public IntValueHolder(int value) {
        this.value = value;
    }

}
