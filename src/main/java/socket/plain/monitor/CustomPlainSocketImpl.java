/*
 * Wraps an existing SocketImpl and forwards socket operations to it, timing connects and wrapping
 * the returned streams so traffic can be measured and reported. The static block resolves
 * SocketImpl's protected fields and methods once. Most calls go through invokeDelegate: it copies
 * this wrapper's address, fd, localport and port into the delegate, invokes the reflected method,
 * then copies them back, so both objects keep the same view of the socket. The connect overloads
 * time the delegate call and report the outcome. Both stream getters wrap their streams around one
 * shared NetTracker, which setTransactionState also feeds.
 */
package socket.plain.monitor;

import com.networkbench.agent.impl.instrumentation.NBSTransactionState;
import com.networkbench.agent.impl.socket.a.a;

import util.log.Logger2;
import app.sdk.logging.LoggerFactory;
import app.model2.NetReporter;
import app.sdk.record.RequestRecord;
import app.sdk.tracker.NetTracker;
import app.sdk.tracker.SocketTransactionHook;
import app.sdk.tracker.TrackedInputStream;
import app.sdk.tracker.TrackedOutputStream;
import app.util2.AddressUtils;
import app.util2.NetUtils;
import app.util2.ReflectionUtil;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;

public class CustomPlainSocketImpl extends SocketImpl implements SocketTransactionHook {
    /**
     * Slot i holds the SocketImpl method for the *_INDEX constant equal to i. The static block
     * fills the slots and callers name them by those constants.
     */
    public static Method[] methods = new Method[20];
    /**
     * The constants run from 0 to 19 with no gaps, and METHOD_COUNT equals the array length of 20;
     * the static block's missing-method scan also loops over those 20 slots.
     */
    public static final int ACCEPT_INDEX = 0;
    public static final int AVAILABLE_INDEX = 1;
    public static final int BIND_INDEX = 2;
    public static final int CLOSE_INDEX = 3;
    public static final int CONNECT_ADDRESS_INDEX = 4;
    public static final int CONNECT_SOCKET_ADDRESS_INDEX = 5;
    public static final int CONNECT_HOST_INDEX = 6;
    public static final int CREATE_INDEX = 7;
    public static final int GET_FILE_DESCRIPTOR_INDEX = 8;
    public static final int GET_INET_ADDRESS_INDEX = 9;
    public static final int GET_INPUT_STREAM_INDEX = 10;
    public static final int GET_LOCAL_PORT_INDEX = 11;
    public static final int GET_OUTPUT_STREAM_INDEX = 12;
    public static final int GET_PORT_INDEX = 13;
    public static final int LISTEN_INDEX = 14;
    public static final int SEND_URGENT_DATA_INDEX = 15;
    public static final int SET_PERFORMANCE_PREFERENCES_INDEX = 16;
    public static final int SHUTDOWN_INPUT_INDEX = 17;
    public static final int SHUTDOWN_OUTPUT_INDEX = 18;
    public static final int SUPPORTS_URGENT_DATA_INDEX = 19;
    public static final int METHOD_COUNT = 20;
    /**
     * Both are set only by the static block: reflectionAvailable becomes true once every field and
     * method is resolved; otherwise it is false and initError holds the cause.
     */
    public static Throwable initError;
    public static boolean reflectionAvailable;
    public static final Logger2 log = LoggerFactory.getLogger();
    /**
     * Set only by the SocketAddress connect overload when it receives an InetSocketAddress;
     * otherwise it keeps the empty string.
     */
    public String remoteIp = "";
    /**
     * Protected SocketImpl fields, resolved once and made accessible so state can be copied
     * between wrapper and delegate.
     */
    public static Field addressField;
    public static Field fdField;
    public static Field localportField;
    public static Field portField;
    /**
     * One tracker per socket: the input and output stream wrappers and setTransactionState all
     * write to this same instance.
     */
    public NetTracker tracker = new NetTracker();
    /**
     * Wall-clock milliseconds taken by the most recent successful connect call, truncated from
     * long to int.
     */
    public int connectDuration;
    public boolean isIpv6;
    public SocketImpl delegate;

    /**
     * The constructor immediately reads the delegate's fields through the reflected Field objects,
     * so it depends on the static block having resolved them.
     */
    public CustomPlainSocketImpl(SocketImpl sockImpl) {
        if (sockImpl == null) {
            throw new NullPointerException("delegate was null");
        } else {
            this.delegate = sockImpl;
            this.pullFieldsFromDelegate();
        }
    }

    /**
     * Every reflected call goes through here: state is pushed to the delegate first, so the
     * delegate acts on the wrapper's current address, fd and ports.
     */
    private <T> T invokeDelegate(int methodIndex, Object[] params) throws Exception {
        this.pushFieldsToDelegate();

        Object result;
        try {
            // If the static block failed to fill this slot, the null entry raises
            // NullPointerException here, which the final Exception clause wraps.
            result = methods[methodIndex].invoke(this.delegate, params);
        } catch (IllegalArgumentException e) {
            throw new a(e);
        } catch (IllegalAccessException e) {
            throw new a(e);
        } catch (InvocationTargetException e) {
            // Unwrapping the delegate's own exception lets an IOException thrown by the real
            // socket reach the caller unchanged, rather than as InvocationTargetException.
            Throwable target = e.getTargetException();
            if (target == null) {
                throw new a(e);
            }

            if (target instanceof Exception) {
                throw (Exception) target;
            }

            if (target instanceof Error) {
                throw (Error) target;
            }

            throw new a(target);
        } catch (ClassCastException e) {
            throw new a(e);
        } catch (Exception e) {
            throw new a(e);
        } finally {
            // Runs on success and on failure alike, so fields the delegate changed, such as the
            // port set by connect, are mirrored back before the caller continues.
            this.pullFieldsFromDelegate();
        }

        return (T) result;
    }

    public static void setInitError(Throwable e) {
        initError = e;
    }

    public static boolean isReflectionAvailable() {
        return reflectionAvailable;
    }

    /**
     * For SocketImpl methods that declare no checked exceptions: runtime exceptions pass through
     * and any checked one, IOException included, is wrapped.
     */
    private <T> T invokeUnchecked(int methodIndex, Object[] params) {
        try {
            return this.invokeDelegate(methodIndex, params);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new a(e);
        }
    }

    public static Throwable getInitError() {
        return initError;
    }

    /**
     * For methods declaring IOException: IOException and runtime exceptions pass through
     * unchanged, and any other checked exception is wrapped.
     */
    private Object invokeIo(int methodIndex, Object[] params) throws IOException {
        try {
            return this.invokeDelegate(methodIndex, params);
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new a(e);
        }
    }

    // Copies this wrapper's socket state into the delegate before a call; failures are ignored.
    private void pushFieldsToDelegate() {
        try {
            addressField.set(this.delegate, this.address);
            fdField.set(this.delegate, this.fd);
            localportField.setInt(this.delegate, this.localport);
            portField.setInt(this.delegate, this.port);
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

    }

    // Copies the delegate's socket state back into this wrapper.
    private void pullFieldsFromDelegate() {
        try {
            this.address = (InetAddress) addressField.get(this.delegate);
            this.fd = (FileDescriptor) fdField.get(this.delegate);
            this.localport = localportField.getInt(this.delegate);
            this.port = portField.getInt(this.delegate);
        } catch (IllegalArgumentException e) {
            throw new a(e);
        } catch (IllegalAccessException e) {
            throw new a(e);
        }
    }

    @Override
    public void setTransactionState(NBSTransactionState nbsTransactionState) {
        // Attaches the transaction to the shared tracker, so streams handed out before or after
        // this call report into it.
        this.tracker.setTransactionState(nbsTransactionState);
    }

    @Override
    public void accept(SocketImpl sockImpl) throws IOException {
        this.invokeIo(ACCEPT_INDEX, new Object[]{sockImpl});
    }

    @Override
    public int available() throws IOException {
        // The explicit null check turns a missing result into a wrapped error instead of a
        // NullPointerException during unboxing.
        Integer result = (Integer) this.invokeIo(AVAILABLE_INDEX, new Object[0]);
        if (result == null) {
            throw new a("Received a null Integer");
        } else {
            return result;
        }
    }

    @Override
    public void bind(InetAddress address, int port) throws IOException {
        this.invokeIo(BIND_INDEX, new Object[]{address, port});
    }

    @Override
    public void close() throws IOException {
        this.invokeIo(CLOSE_INDEX, new Object[0]);
    }

    @Override
    public final void connect(String host, int port) throws IOException {
        // The record is built before the call, so a failed connect is still reported with its
        // host, port and error details.
        RequestRecord connectReqRecord = new RequestRecord();

        try {
            log.debug("connect(String host, int port) host:" + host + ", port:" + port);
            long connectStart = System.currentTimeMillis();
            connectReqRecord.setAddress(host);
            connectReqRecord.setPort(port);
            this.invokeIo(CONNECT_HOST_INDEX, new Object[]{host, port});
            // Example: a start time of 1000 ms and an end time of 1250 ms give a connect time of
            // 250, stored both in the record and in connectDuration.
            connectReqRecord.setConnectTime(this.connectDuration = (int) (System.currentTimeMillis() - connectStart));
        } catch (IOException e) {
            connectReqRecord.setErrorCode(-1);
            connectReqRecord.setErrorMessage(e.getMessage());
            throw e;
        } finally {
            // Runs after success and after failure; the address was set from host before the call,
            // so reporting is skipped only when host was null or NetUtils excludes it.
            if (connectReqRecord.getAddress() != null && !NetUtils.isExcluded(connectReqRecord.getAddress())) {
                NetReporter.report(connectReqRecord);
            }

        }

    }

    @Override
    public void create(boolean stream) throws IOException {
        this.invokeIo(CREATE_INDEX, new Object[]{stream});
    }

    @Override
    public FileDescriptor getFileDescriptor() {
        return (FileDescriptor) this.invokeUnchecked(GET_FILE_DESCRIPTOR_INDEX, new Object[0]);
    }

    @Override
    public InetAddress getInetAddress() {
        return (InetAddress) this.invokeUnchecked(GET_INET_ADDRESS_INDEX, new Object[0]);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The stream is obtained from the delegate first, and a null result is passed back without
        // wrapping.
        InputStream inputStream = (InputStream) this.invokeIo(GET_INPUT_STREAM_INDEX, new Object[0]);
        if (inputStream == null) {
            return null;
        }

        try {
            log.debug("CustomPlainSocketImpl getInputStream time:" + System.currentTimeMillis());
            // A stream that is already tracked is returned as is, so a second wrapper would not
            // count the same bytes twice.
            if (inputStream instanceof TrackedInputStream) {
                return inputStream;
            }
            // Clears the tracker's input-finished flag before a new input wrapper starts reading
            // through it.
            this.tracker.setInputFinished(false);
            return new TrackedInputStream(this.tracker, inputStream);
        } catch (Exception e) {
            log.debug("getInputStream error:" + e.getMessage());
            return inputStream;
        }
    }

    @Override
    public int getLocalPort() {
        // The Integer result is unboxed directly, so a null from the delegate would surface as a
        // NullPointerException.
        return (Integer) this.invokeUnchecked(GET_LOCAL_PORT_INDEX, new Object[0]);
    }

    @Override
    public Object getOption(int optID) throws SocketException {
        // Options go straight to the delegate's public method, with no reflection and no field
        // copying; setOption below works the same way.
        return this.delegate.getOption(optID);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        OutputStream outputStream = (OutputStream) this.invokeIo(GET_OUTPUT_STREAM_INDEX, new Object[0]);
        if (outputStream == null) {
            return null;
        }

        try {
            log.debug("customplainSocketImpl getOutputStream time:" + System.currentTimeMillis());
            // Same double-wrap guard as getInputStream; unlike there, no tracker flag is reset
            // before wrapping.
            if (outputStream instanceof TrackedOutputStream) {
                return outputStream;
            }
            return new TrackedOutputStream(this.tracker, outputStream);
        } catch (Exception e) {
            log.debug("getOutputStream error:" + e.getMessage());
            return outputStream;
        }
    }

    @Override
    public int getPort() {
        return (Integer) this.invokeUnchecked(GET_PORT_INDEX, new Object[0]);
    }

    public SocketImpl getDelegate() {
        return this.delegate;
    }

    @Override
    public void listen(int backlog) throws IOException {
        this.invokeIo(LISTEN_INDEX, new Object[]{backlog});
    }

    @Override
    public void sendUrgentData(int data) throws IOException {
        this.invokeIo(SEND_URGENT_DATA_INDEX, new Object[]{data});
    }

    @Override
    public void setOption(int optID, Object value) throws SocketException {
        this.delegate.setOption(optID, value);
    }

    @Override
    public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
        this.invokeUnchecked(SET_PERFORMANCE_PREFERENCES_INDEX, new Object[]{connectionTime, latency, bandwidth});
    }

    @Override
    public void shutdownInput() throws IOException {
        this.invokeIo(SHUTDOWN_INPUT_INDEX, new Object[0]);
    }

    @Override
    public void shutdownOutput() throws IOException {
        this.invokeIo(SHUTDOWN_OUTPUT_INDEX, new Object[0]);
    }

    @Override
    public boolean supportsUrgentData() {
        return (Boolean) this.invokeUnchecked(SUPPORTS_URGENT_DATA_INDEX, new Object[0]);
    }

    @Override
    public String toString() {
        // Shows the delegate's description, so logs show the underlying socket rather than this
        // wrapper.
        return this.delegate.toString();
    }

    @Override
    public final void connect(InetAddress address, int port) throws IOException {
        RequestRecord connectReqRecord = new RequestRecord();

        try {
            long connectStart = System.currentTimeMillis();
            connectReqRecord.setHostName(AddressUtils.getHostName(address));
            // The address is formatted from the raw IP bytes rather than taken from the host name.
            // If address is null, the NullPointerException here leaves the record's address unset,
            // so the finally block skips reporting.
            connectReqRecord.setAddress(AddressUtils.formatIp(address.getAddress()));
            connectReqRecord.setPort(port);
            this.invokeIo(CONNECT_ADDRESS_INDEX, new Object[]{address, port});
            connectReqRecord.setConnectTime(this.connectDuration = (int) (System.currentTimeMillis() - connectStart));
        } catch (IOException e) {
            connectReqRecord.setErrorCode(-1);
            connectReqRecord.setErrorMessage(e.getMessage());
            throw e;
        } finally {
            if (connectReqRecord.getAddress() != null && !NetUtils.isExcluded(connectReqRecord.getAddress())) {
                NetReporter.report(connectReqRecord);
            }

        }

    }

    @Override
    public final void connect(SocketAddress remoteAddr, int timeout) throws IOException {
        // Both values stay empty when remoteAddr is not an InetSocketAddress, and the reports
        // below are then sent with empty strings.
        String ip = "";
        String remoteHost = "";

        try {
            if (remoteAddr instanceof InetSocketAddress) {
                InetSocketAddress remoteInetSocketAddr = (InetSocketAddress) remoteAddr;
                remoteHost = AddressUtils.getSocketHostName(remoteInetSocketAddr);
                ip = AddressUtils.getIp(remoteInetSocketAddr.getAddress());
                this.remoteIp = ip;
            }

            long connectStart = System.currentTimeMillis();
            // Unlike the other two overloads, this one reports through NetUtils and the tracker
            // instead of building a RequestRecord.
            this.invokeIo(CONNECT_SOCKET_ADDRESS_INDEX, new Object[]{remoteAddr, timeout});
            this.connectDuration = (int) (System.currentTimeMillis() - connectStart);
            this.tracker.setConnectTime(this.connectDuration);
            // this.port holds the delegate's port here because invokeDelegate copied the fields
            // back after the connect.
            NetUtils.reportConnect(ip, remoteHost, this.connectDuration, this.port);
            this.tracker.setHost(remoteHost);
        } catch (IOException e) {
            // The error is reported, then the exception is rethrown to the caller.
            NetUtils.reportConnectError(ip, this.isIpv6, remoteHost, e);
            throw e;
        }

    }

    static {
        try {
            // Lookups go through SocketImpl.class rather than the delegate's class, so every
            // SocketImpl subclass shares the same Field and Method objects.
            addressField = SocketImpl.class.getDeclaredField("address");
            fdField = SocketImpl.class.getDeclaredField("fd");
            localportField = SocketImpl.class.getDeclaredField("localport");
            portField = SocketImpl.class.getDeclaredField("port");
            // The fields are made accessible before any method lookup, so a failure among the
            // methods still leaves all four fields usable.
            ReflectionUtil.makeAccessible(addressField, new AccessibleObject[]{fdField, localportField, portField});
            methods[ACCEPT_INDEX] = SocketImpl.class.getDeclaredMethod("accept", SocketImpl.class);
            methods[AVAILABLE_INDEX] = SocketImpl.class.getDeclaredMethod("available");
            methods[BIND_INDEX] = SocketImpl.class.getDeclaredMethod("bind", InetAddress.class, Integer.TYPE);
            methods[CLOSE_INDEX] = SocketImpl.class.getDeclaredMethod("close");
            methods[CONNECT_ADDRESS_INDEX] = SocketImpl.class.getDeclaredMethod("connect", InetAddress.class, Integer.TYPE);
            methods[CONNECT_SOCKET_ADDRESS_INDEX] = SocketImpl.class.getDeclaredMethod("connect", SocketAddress.class, Integer.TYPE);
            methods[CONNECT_HOST_INDEX] = SocketImpl.class.getDeclaredMethod("connect", String.class, Integer.TYPE);
            methods[CREATE_INDEX] = SocketImpl.class.getDeclaredMethod("create", Boolean.TYPE);
            methods[GET_FILE_DESCRIPTOR_INDEX] = SocketImpl.class.getDeclaredMethod("getFileDescriptor");
            methods[GET_INET_ADDRESS_INDEX] = SocketImpl.class.getDeclaredMethod("getInetAddress");
            methods[GET_INPUT_STREAM_INDEX] = SocketImpl.class.getDeclaredMethod("getInputStream");
            methods[GET_LOCAL_PORT_INDEX] = SocketImpl.class.getDeclaredMethod("getLocalPort");
            methods[GET_OUTPUT_STREAM_INDEX] = SocketImpl.class.getDeclaredMethod("getOutputStream");
            methods[GET_PORT_INDEX] = SocketImpl.class.getDeclaredMethod("getPort");
            methods[LISTEN_INDEX] = SocketImpl.class.getDeclaredMethod("listen", Integer.TYPE);
            methods[SEND_URGENT_DATA_INDEX] = SocketImpl.class.getDeclaredMethod("sendUrgentData", Integer.TYPE);
            methods[SET_PERFORMANCE_PREFERENCES_INDEX] = SocketImpl.class.getDeclaredMethod("setPerformancePreferences", Integer.TYPE, Integer.TYPE, Integer.TYPE);
            methods[SHUTDOWN_INPUT_INDEX] = SocketImpl.class.getDeclaredMethod("shutdownInput");
            methods[SHUTDOWN_OUTPUT_INDEX] = SocketImpl.class.getDeclaredMethod("shutdownOutput");
            methods[SUPPORTS_URGENT_DATA_INDEX] = SocketImpl.class.getDeclaredMethod("supportsUrgentData");
            ReflectionUtil.makeAllAccessible(methods);
            reflectionAvailable = true;
        } catch (SecurityException e) {
            reflectionAvailable = false;
            setInitError(e);
        } catch (NoSuchMethodException e) {
            reflectionAvailable = false;
            // Lookups fill slots in index order, so the first null slot names the method that
            // failed. Example: if "listen" is missing, slots 0 to 13 are filled, slot 14 is null
            // and the message reads "Bad method: 14"; if no slot is null, the message keeps 20.
            int badMethod = 20;

            for (int i = 0; i < 20; ++i) {
                if (methods[i] == null) {
                    badMethod = i;
                    break;
                }
            }

            setInitError(new a("Bad method: " + badMethod, e));
        } catch (NoSuchFieldException e) {
            reflectionAvailable = false;
            String missingFieldType = "unknown";
            // Checks follow lookup order, so the first null field is the missing one. Example:
            // address resolved but fd missing gives "No such field: fd".
            if (addressField == null) {
                missingFieldType = "address";
            } else if (fdField == null) {
                missingFieldType = "fd";
            } else if (localportField == null) {
                missingFieldType = "localport";
            } else if (portField == null) {
                missingFieldType = "port";
            }

            setInitError(new a("No such field: " + missingFieldType, e));
        } catch (Throwable e) {
            reflectionAvailable = false;
            setInitError(e);
        }

    }


}
