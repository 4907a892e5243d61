/*
 * Fixed-size circular byte queue between a producer and a consumer thread, tracked by a read index
 * and a write index. The queue is empty when readPos equals writePos, so write refuses any chunk
 * that would make the buffer full. read and write each move a whole chunk or nothing, splitting
 * the copy in two when it crosses the end of the array.
 */
package app.live.player;

public class CycleBuffer {
    public int capacity = 0;
    public int readPos = 0;
    public int writePos = 0;
    public int filled = 0;
    public byte[] data = null;
    public byte[] empty = new byte[0];

    /**
     * A non-positive size leaves data null and capacity 0, and then every read and write returns
     * 0.
     */
    public CycleBuffer(int maxDataLength) {
        if (maxDataLength > 0) {
            this.capacity = maxDataLength;
            this.data = new byte[maxDataLength];
            this.writePos = 0;
            this.readPos = 0;
            this.filled = 0;
        }
    }

    /**
     * Moves the read index back by len, wrapping below zero, so bytes already read become readable
     * again.
     */
    public void rewind(final int len) {
        int t = this.readPos;
        this.readPos = t - len;
        if (this.readPos < 0) {
            this.readPos = this.readPos + this.capacity;
        }
    }

    /**
     * Discards all queued bytes by reading them into a throwaway array.
     */
    public void drain() {
        int available = this.available();

        if (available > 0) {
            byte[] tempBuf = new byte[available];
            read(tempBuf, available);
        }
    }

    public int getCapacity() {
        return this.capacity;
    }

    /**
     * Example: capacity 100, readPos 90, writePos 10 gives 10 + 100 - 90 = 20 bytes queued.
     */
    public int available() {
        int remained = (this.writePos < this.readPos) ? (this.writePos + this.capacity - this.readPos) :
                          (this.writePos - this.readPos);
        return remained;
    }

    public int read(byte[] dst, int lenMax) {
        int length = 0;
        int remained = (this.writePos < this.readPos) ? (this.writePos + this.capacity - this.readPos) :
                           (this.writePos - this.readPos);

        // Returns 0 without moving anything when fewer than lenMax bytes are queued.
        if ((lenMax <= 0) || (remained < lenMax)) {
            return length;
        }

        if (null == this.data) {
            return length;
        }

        if ((this.readPos + lenMax) < this.capacity) {
            System.arraycopy(this.data, this.readPos, dst, 0, lenMax);
            this.readPos += lenMax;
        } else {
            // Wrapped case, e.g. capacity 100, readPos 90, lenMax 20: 10 bytes come from the tail
            // and 10 from the start, and readPos becomes 90 + 20 - 100 = 10.
            System.arraycopy(this.data, this.readPos, dst, 0, this.capacity - this.readPos);
            System.arraycopy(this.data, 0, dst, this.capacity - this.readPos,
                lenMax - (this.capacity - this.readPos));
            this.readPos += lenMax - this.capacity;
        }

        length = lenMax;

        return length;
    }

    public void release() {
        if (null != this.data) {
            this.data = null;
            this.writePos = 0;
            this.readPos = 0;
            this.filled = 0;
            this.capacity = 0;
        }
    }

    public int  write(byte[] src, int length) {
        int n = 0;
        int remained = (this.writePos < this.readPos) ? (this.writePos + this.capacity - this.readPos) :
                           (this.writePos - this.readPos);

        // Returns 0 when the chunk would fill the buffer: with capacity 100 and 60 bytes queued,
        // at most 39 bytes are accepted.
        if ((length <= 0) || ((remained + length) >= this.capacity)) {
            return n;
        }

        if (null == this.data) {
            return n;
        }

        // The test is strictly less than capacity, so a write ending exactly at the array end
        // takes the wrapped branch and sets writePos to 0 rather than capacity.
        if ((this.writePos + length) < this.capacity) {
            System.arraycopy(src, 0, this.data, this.writePos, length);
            this.writePos += length;
        } else {
            System.arraycopy(src, 0, this.data, this.writePos, this.capacity - this.writePos);
            System.arraycopy(src, this.capacity - this.writePos, this.data, 0,
                length - (this.capacity - this.writePos));
            this.writePos += length - this.capacity;
        }

        n = length;

        return n;
    }
}
