/*
 * Maps long keys to values in two parallel arrays kept sorted by key and searched by binary
 * search. Removal only marks a slot with the DELETED sentinel and sets needsCompaction.
 * Index-based methods and size() compact first, so their indices count live entries only.
 * Key-based lookups search the uncompacted arrays, which stay sorted because marked keys keep
 * their place, so the size field includes marked slots until compaction. append and insert reuse
 * marked slots, compact, or grow the arrays to a capacity from computeCapacity.
 */
package app.ui.view;

public class SparseLongArray<E> implements Cloneable {
    public static final Object DELETED = new Object();
    public boolean needsCompaction = false;
    public long[] keys;
    public int size;
    public Object[] values;

    @Override
    public SparseLongArray<E> clone() {
        // Both arrays are copied shallowly, so the two maps share the value objects; null is
        // returned only if super.clone throws, which implementing Cloneable prevents.
        SparseLongArray<E> retVal = null;
        try {
            retVal = (SparseLongArray<E>) super.clone();
            retVal.keys = (long[]) this.keys.clone();
            retVal.values = (Object[]) this.values.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
        }
        return retVal;
    }

    public static int computeCapacity(int neededCapacity) {
        // Multiplies by 4, rounds up with computeIdealSize and divides back: 10 becomes 40, then
        // 52, then 13 slots.
        return computeIdealSize(neededCapacity * 4) / 4;
    }

    public SparseLongArray() {
        this(10);
    }

    public SparseLongArray(int initialCapacity) {
        int capacity = computeCapacity(initialCapacity);
        this.keys = new long[capacity];
        this.values = new Object[capacity];
        this.size = 0;
    }

    public static int computeIdealSize(int arraySize) {
        // Returns the smallest value of the form 2^i - 12 (i from 4) that is at least arraySize.
        for (int i = 4; i < 32; i++) {
            if (arraySize <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return arraySize;
    }

    public void delete(long key) {
        remove(key);
    }

    public void remove(long key) {
        int i = binarySearch(this.keys, 0, this.size, key);
        // A key already marked is left alone, so repeated removal changes nothing.
        if (i >= 0 && this.values[i] != DELETED) {
            this.values[i] = DELETED;
            this.needsCompaction = true;
        }
    }

    public void removeAt(int index) {
        // Compacting first makes index refer to the index-th live entry, matching keyAt and
        // valueAt.
        if (this.needsCompaction) {
            compact();
        }
        if (this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.needsCompaction = true;
        }
    }

    private void compact() {
        int n = this.size;
        long[] keys2 = this.keys;
        Object[] values2 = this.values;
        int o = 0;
        // Slides live entries down in order, with o tracking the next free slot; vacated value
        // slots are nulled so they hold no references, while stale keys past the new size stay in
        // place.
        for (int i = 0; i < n; i++) {
            Object val = values2[i];
            if (val != DELETED) {
                if (i != o) {
                    keys2[o] = keys2[i];
                    values2[o] = val;
                    values2[i] = null;
                }
                o++;
            }
        }
        this.needsCompaction = false;
        this.size = o;
    }

    public int indexOfKey(long key) {
        if (this.needsCompaction) {
            compact();
        }
        return binarySearch(this.keys, 0, this.size, key);
    }

    public int indexOfValue(E value) {
        if (this.needsCompaction) {
            compact();
        }
        for (int i = 0; i < this.size; i++) {
            // Compares by reference, not equals().
            if (this.values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public long keyAt(int index) {
        if (this.needsCompaction) {
            compact();
        }
        return this.keys[index];
    }

    public void clear() {
        int n = this.size;
        Object[] values2 = this.values;
        // Only values are nulled; keys need no clearing because size bounds every search.
        for (int i = 0; i < n; i++) {
            values2[i] = null;
        }
        this.size = 0;
        this.needsCompaction = false;
    }

    // Fast path for keys larger than the current last key; otherwise falls back to insert.
    public void append(long key, E value) {
        if (this.size != 0 && key <= this.keys[this.size - 1]) {
            insert(key, value);
            return;
        }
        // Compaction is tried only when the arrays are full, so marked slots are reclaimed before
        // growing.
        if (this.needsCompaction && this.size >= this.keys.length) {
            compact();
        }
        int pos = this.size;
        if (pos >= this.keys.length) {
            // Growth example: a full 13-slot array gets computeCapacity(14), which rounds 56 up to
            // 116, giving 29 slots.
            int n = computeCapacity(pos + 1);
            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];
            System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
            this.keys = nkeys;
            this.values = nvalues;
        }
        this.keys[pos] = key;
        this.values[pos] = value;
        this.size = pos + 1;
    }

    public void insert(long key, E value) {
        int pos = binarySearch(this.keys, 0, this.size, key);
        // An existing key, even one marked DELETED, has its value replaced in place, which also
        // revives it.
        if (pos >= 0) {
            this.values[pos] = value;
            return;
        }
        int insertionPoint = ~pos;
        // A marked slot at the insertion point can take the new key directly, because its key is
        // greater than the new key and the previous key is smaller, so order holds.
        if (insertionPoint < this.size && this.values[insertionPoint] == DELETED) {
            this.keys[insertionPoint] = key;
            this.values[insertionPoint] = value;
            return;
        } else if (this.needsCompaction && this.size >= this.keys.length) {
            compact();
            // Compaction shifts entries, so the insertion point must be searched again.
            insertionPoint = ~binarySearch(this.keys, 0, this.size, key);
        }
        if (this.size >= this.keys.length) {
            int n = computeCapacity(this.size + 1);
            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];
            System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
            this.keys = nkeys;
            this.values = nvalues;
        }
        // Shifts the tail right by one slot to open the insertion point.
        if (this.size - insertionPoint != 0) {
            System.arraycopy(this.keys, insertionPoint, this.keys, insertionPoint + 1, this.size - insertionPoint);
            System.arraycopy(this.values, insertionPoint, this.values, insertionPoint + 1, this.size - insertionPoint);
        }
        this.keys[insertionPoint] = key;
        this.values[insertionPoint] = value;
        this.size++;
    }

    public E get(long key) {
        return getOrDefault(key, null);
    }

    public E getOrDefault(long key, E valueIfKeyNotFound) {
        int i = binarySearch(this.keys, 0, this.size, key);
        // Absent keys and marked slots both yield the default.
        if (i < 0 || this.values[i] == DELETED) {
            return valueIfKeyNotFound;
        }
        return (E) this.values[i];
    }

    public void setValueAt(int index, E value) {
        if (this.needsCompaction) {
            compact();
        }
        this.values[index] = value;
    }

    public int size() {
        if (this.needsCompaction) {
            compact();
        }
        return this.size;
    }

    public E valueAt(int index) {
        if (this.needsCompaction) {
            compact();
        }
        return (E) this.values[index];
    }

    public static int binarySearch(long[] a, int start, int len, long key) {
        int high = start + len;
        // Keeps a[low] < key <= a[high], with low and high starting one outside the range; the
        // result is the first index whose key is not below key. Example: for keys [2,5,9] and key
        // 6, guesses 1 then 2 leave high at 2, and a[2] is 9, so ~2 = -3 is returned.
        int low = start - 1;
        while (high - low > 1) {
            int guess = (high + low) / 2;
            if (a[guess] < key) {
                low = guess;
            } else {
                high = guess;
            }
        }
        if (high == start + len) {
            // A negative result is the bitwise complement of the insertion point; high equal to
            // the end means key exceeds every element.
            return ~high;
        }
        if (a[high] == key) {
            return high;
        }
        return ~high;
    }
}
