/*
 * Holds one result code, which reads -1 until setCode stores another value.
 */
package app.share.base.content;

public class ShareResultCode {

    public int code = -1;

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }
}
