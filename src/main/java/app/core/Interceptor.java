/*
 * An interceptor turns a Chain into a Response; Chain.proceed passes a Request onward.
 */
package app.core;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Response proceed(Request request) throws IOException;
    }
}
