package auth.model;

/**
 * One compressed ID photo waiting for upload: the step it belongs to, its image type and bytes.
 */
public class IdentityInfo {
    public int step;
    public int type;
    public byte[] data;

    public IdentityInfo(int step, int type, byte[] data) {
        this.step = step;
        this.type = type;
        this.data = data;
    }

    @Override
    public String toString() {
        return "IdentityInfo{step=" + step + ", type=" + type + ", size=" + (data != null ? data.length : 0) + "}";
    }
}
