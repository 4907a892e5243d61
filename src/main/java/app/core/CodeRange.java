/*
 * Picks from a table the last entry after the first two whose value is not -1, and keeps its
 * position and value.
 */
package app.core;

import com.adhoc.EntryTable;
import com.adhoc.TableEntry;

public class CodeRange {

    public int index;
    /**
     * Stays -1, with index 0, when parse finds no such entry.
     */
    public int value = -1;

    public static CodeRange parse(EntryTable parser) {
        CodeRange ret = new CodeRange();
        TableEntry[] traces = parser.getEntries();
        // Later matches overwrite earlier ones, so the last one wins.
        for (int i = 2; i < traces.length; i++) {
            if (traces[i].getValue() != -1) {
                ret.setIndex(i);
                ret.setValue(traces[i].getValue());
            }
        }
        return ret;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
