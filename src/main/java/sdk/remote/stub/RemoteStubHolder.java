package sdk.remote.stub;

import android.os.RemoteException;

/** Listener for the network state that the network service reports (5: usable, 0: lost). */
public interface RemoteStubHolder {
    void fireState(int state) throws RemoteException;

    /** Base for listeners that NetworkStateManager keeps. */
    abstract class RemoteStub implements RemoteStubHolder {
    }
}
