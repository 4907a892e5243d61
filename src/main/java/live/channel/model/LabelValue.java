/*
 * Pairs a text label with an int value; the constructor takes the label first.
 */
package live.channel.model;

public class LabelValue {
    public int value;
    public String label;

    public LabelValue(String label, int value) {
        this.value = value;
        this.label = label;
    }
}
