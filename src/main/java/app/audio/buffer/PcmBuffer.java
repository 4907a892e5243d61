package app.audio.buffer;

/**
 * A ring buffer of 16-bit samples between the audio threads: write appends (dropping what does
 * not fit), read takes up to the asked count and answers how many it took.
 */
public class PcmBuffer {
    private short[] data;
    private int head;
    private int size;

    public PcmBuffer(int capacity) {
        data = new short[capacity];
    }

    public synchronized int available() {
        return size;
    }

    public synchronized int write(short[] src, int length) {
        if (data == null) {
            return 0;
        }
        int n = Math.min(length, data.length - size);
        for (int i = 0; i < n; i++) {
            data[(head + size + i) % data.length] = src[i];
        }
        size += n;
        return n;
    }

    public synchronized int read(short[] dst, int length) {
        if (data == null) {
            return 0;
        }
        int n = Math.min(length, size);
        for (int i = 0; i < n; i++) {
            dst[i] = data[(head + i) % data.length];
        }
        head = (head + n) % data.length;
        size -= n;
        return n;
    }

    public synchronized void release() {
        data = null;
        size = 0;
    }
}
