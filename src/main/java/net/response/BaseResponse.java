package net.response;

/**
 * 响应解析器
 *
 * <p>Reads the body of one scene response. Each subclass parses its own protobuf message in
 * {@link #read(byte[])} and keeps it in a field of its own.</p>
 *
 * @param <T> the response message
 */
public abstract class BaseResponse<T> {

    /** The parsed response message, read by SceneResult.getResponse2. */
    public T a;

    /**
     * Parses the response body.
     *
     * @return the server rcode, or -1 when the body could not be parsed
     */
    public abstract int read(byte[] data);
}
