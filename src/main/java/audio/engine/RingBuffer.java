/*
 * Fixed-size circular buffer of 16-bit samples. write copies in at writePos and read copies out
 * from readPos. Both wrap around the end of shortBuffer, and the stored count is always derived
 * from the gap between the two positions. Writes and reads are all-or-nothing.
 */
package audio.engine;

public class RingBuffer {

    public int capacity = 0;
    public int readPos = 0;
    public int writePos = 0;
    public int pending = 0;
    public short[] shortBuffer = null;
    public byte[] byteBuffer = new byte[0];

    /**
     * A size of 0 or less leaves capacity 0 and shortBuffer null, so every later read and write
     * returns 0.
     */
    public RingBuffer(int size) {
        if(size <= 0) {
            return;
        }
        capacity = size;
        readPos = writePos = pending = 0;
        shortBuffer = new short[capacity];
    }

    /**
     * Drops everything stored by reading it into a throwaway array, which moves readPos up to
     * writePos.
     */
    public void discard() {
        int length = getAvailable();
        if(length > 0) {
            short[] data = new short[length];
            read(data, length);
        }
    }

    public int write(short[] in_pcm, int len) {
        int datalength = writePos < readPos ? (writePos + capacity) - readPos : writePos - readPos;
        // The write is refused if the buffer would become full. For example, with capacity 10 and
        // 6 stored, len 4 gives 10 >= 10 and returns 0. This keeps at least one slot free, so
        // equal positions always mean empty.
        if(len <= 0 || datalength + len >= capacity) {
            return 0;
        }

        if(shortBuffer == null) {
            return 0;
        }

        // Strict less-than sends an exact fit to the end into the split branch, where the second
        // copy is empty and writePos wraps to 0.
        if(writePos + len < capacity) {
            System.arraycopy(in_pcm, 0, shortBuffer, writePos, len);
            writePos += len;
        }
        else		// 需要分两次写入
        {
            // Split write, e.g. capacity 10, writePos 7, len 5: 3 samples go to 7..9, the other 2
            // to 0..1, and writePos becomes 2.
            System.arraycopy(in_pcm, 0, shortBuffer, writePos, capacity - writePos);
            System.arraycopy(in_pcm, capacity - (int)writePos, shortBuffer, 0, len - (capacity - (int)writePos));
            writePos = len - (capacity - (int)writePos);
        }

        return len;
    }

    public int read(short[] out_pcm, int len) {
        int datalength = writePos < readPos ? (writePos + capacity) - readPos : writePos - readPos;
        // Nothing is consumed unless the full len is available; a short buffer returns 0.
        if(len <= 0 || datalength < len) {
            return 0;
        }

        if(shortBuffer == null) {
            return 0;
        }

        if(readPos + len < capacity) {
            System.arraycopy(shortBuffer, readPos, out_pcm, 0, len);
            readPos += len;
        }
        else		// 数据来自两部分，已受写指针影响
        {
            // Split read, e.g. capacity 10, readPos 8, len 4: 2 samples come from 8..9, 2 from
            // 0..1, and readPos becomes 2.
            System.arraycopy(shortBuffer, (int)readPos, out_pcm, 0, capacity - (int)readPos);
            System.arraycopy(shortBuffer, 0, out_pcm, capacity - (int)readPos, len - (capacity - (int)readPos));
            readPos = len - (capacity - (int)readPos);
        }

        return len;
    }

    public int getAvailable() {
        // When the write position has wrapped behind the read position, capacity is added back,
        // e.g. writePos 2, readPos 8, capacity 10 gives 4.
        return writePos < readPos ? (writePos + capacity) - readPos : writePos - readPos;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * After release, capacity is 0, so read and write both return 0 until a new buffer is made.
     */
    public void release() {
        if(shortBuffer == null) {
            return ;
        }
        readPos = writePos = pending = 0;
        capacity = 0;
        shortBuffer = null;
    }
}
