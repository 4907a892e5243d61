package app.observe;

import com.melink.bqmmsdk.c.a.j_2;

import java.util.Observable;

public final class ObservableHelper{
    /**
     * Passes the update argument on to notifyUpdate when it has the expected type.
     */
    public static void $default$update(j_2 dto, Observable o, Object arg) {
        // Arguments of any other type, null included, are dropped before notifyUpdate.
        if (!(arg instanceof com.melink.bqmmsdk.c.a.a)) {return;}
        dto.notifyUpdate((com.melink.bqmmsdk.c.a.a)arg);
    }
}
