package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class SPHelper {
    /**
     * Bundle keys and the client-id key shared with the provider's method calls.
     */
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_KEY = "key";
    private static final String KEY_VALUE = "value";
    private static final String KEY_DEFAULT_VALUE = "default_value";
    private static final String EMPTY = "";

    /**
     * true routes calls to the content provider and false routes them to LocalPrefs; init
     * overwrites it.
     */
    public static boolean useLocalStorage = true;
    /**
     * Holds the application context weakly; once it is null or cleared, checkContext blocks every
     * provider call.
     */
    public static WeakReference<Context> contextRef;
    public static Uri providerUri;

    /**
     * Returns EMPTY rather than a stored value in each of these cases: the context is missing, the
     * SDK is below 11, the URI is unset, the provider returns no Bundle, or the call fails.
     */
    public static String getClientId() {
        if(!useLocalStorage) {
            return LocalPrefs.getString(KEY_CLIENT_ID, EMPTY);
        }
        if (checkContext()) return EMPTY;
        try {
            // ContentResolver.call exists only from API level 11, so older devices skip the
            // provider.
            if (Build.VERSION.SDK_INT >= 11) {
                Bundle extras = new Bundle();
                if(getProviderUri() != null) {
                    Bundle resultBundle = contextRef.get().getContentResolver().call(getProviderUri(), "get_clientID", null, extras);
                    if (resultBundle != null) {
                        return resultBundle.getString(KEY_VALUE);
                    } else {
                        return EMPTY;
                    }
                }
            }
        } catch (Throwable e) {
            AdhocLog.logThrowable(e);
        }
        return EMPTY;
    }

    /**
     * Unlike the other writers, it calls the provider on the caller's thread. It returns clientId
     * whether or not the save happened.
     */
    public static synchronized String saveClientId(final String clientId) {
        if(!useLocalStorage) {
            LocalPrefs.putString(KEY_CLIENT_ID, clientId);
            return clientId;
        }
        AdhocLog.i("SPHelper","saveClientId: " + clientId);
        if (checkContext()) return clientId;
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                Bundle extras = new Bundle();
                extras.putString(KEY_KEY, KEY_CLIENT_ID);
                extras.putString(KEY_VALUE, clientId);
                if(getProviderUri() != null) {
                    contextRef.get().getContentResolver().call(getProviderUri(), "save_clientID", null, extras);
                }
            }
        } catch (Throwable e) {
            AdhocLog.logThrowable(e);
        }
        return clientId;
    }

    /**
     * synchronized covers only queuing the task; the provider call runs later on the executor, so
     * a getBoolean right after may not see the value yet. On the provider path, a null value
     * unboxes to a NullPointerException inside the task, which is only logged.
     */
    public static synchronized void putBoolean(final String key, final Boolean value) {
        if(!useLocalStorage) {
            LocalPrefs.putBoolean(key, value);
            return;
        }
        if (checkContext()) return;

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= 11) {
                        Bundle extras = new Bundle();
                        extras.putString(KEY_KEY, key);
                        extras.putBoolean(KEY_VALUE, value);
                        if(getProviderUri() != null) {
                            contextRef.get().getContentResolver().call(getProviderUri(), "put_boolean", null, extras);
                        }
                    }
                } catch (Throwable e) {
                    AdhocLog.logThrowable(e);
                }
            }
        });
    }

    /**
     * A missing context returns false, not defaultValue. A provider Bundle without the value key
     * reads as false through Bundle.getBoolean. A null Bundle, an old SDK or an unset URI return
     * defaultValue.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        if(!useLocalStorage) {
            return LocalPrefs.getBoolean(key, defaultValue);
        }
        if (checkContext()) return false;
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                Bundle extras = new Bundle();
                extras.putString(KEY_KEY, key);
                extras.putBoolean(KEY_DEFAULT_VALUE, defaultValue);
                if(getProviderUri() != null) {
                    Bundle resultBundle = contextRef.get().getContentResolver().call(getProviderUri(), "get_boolean", null, extras);
                    if (resultBundle != null) {
                        return resultBundle.getBoolean(KEY_VALUE);
                    }
                }
            }
        } catch (Throwable e) {
            AdhocLog.logThrowable(e);
        }
        return defaultValue;
    }

    /**
     * Queued like putBoolean. If the context is cleared before the task runs, contextRef.get()
     * throws inside the task and the write is only logged.
     */
    public static synchronized void putString(final String key, final String value) {
        if(!useLocalStorage) {
            LocalPrefs.putString(key, value);
            return;
        }
        if (checkContext()) return;

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= 11) {
                        Bundle extras = new Bundle();
                        extras.putString(KEY_KEY, key);
                        extras.putString(KEY_VALUE, value);
                        if(getProviderUri() != null) {
                            contextRef.get().getContentResolver().call(getProviderUri(), "put_string", null, extras);
                        }
                    }
                } catch (Throwable e) {
                    AdhocLog.logThrowable(e);
                }
            }
        });
    }

    /**
     * A missing context returns "" rather than defaultValue, and a returned Bundle lacking the
     * value key gives null.
     */
    public static String getString(final String key, String defaultValue) {
        if(!useLocalStorage) {
            return LocalPrefs.getString(key, defaultValue);
        }
        if (checkContext()) return "";
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                Bundle extras = new Bundle();
                extras.putString(KEY_KEY, key);
                extras.putString(KEY_DEFAULT_VALUE, defaultValue);
                if(getProviderUri() != null) {
                    Bundle resultBundle = contextRef.get().getContentResolver().call(getProviderUri(), "get_string", null, extras);
                    if (resultBundle != null) {
                        return resultBundle.getString(KEY_VALUE);
                    }
                }
            }
        } catch (Throwable e) {
            AdhocLog.logThrowable(e);
        }
        return defaultValue;
    }

    /**
     * Queued like putBoolean, including the logged NullPointerException when value is null on the
     * provider path.
     */
    public static synchronized void putLong(final String key, final Long value) {
        if(!useLocalStorage) {
            LocalPrefs.putLong(key, value);
            return;
        }
        if (checkContext()) return;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= 11) {
                        Bundle extras = new Bundle();
                        extras.putString(KEY_KEY, key);
                        extras.putLong(KEY_VALUE, value);
                        if(getProviderUri() != null) {
                            contextRef.get().getContentResolver().call(getProviderUri(), "put_long", null, extras);
                        }
                    }
                } catch (Throwable e) {
                    AdhocLog.logThrowable(e);
                }
            }
        });
    }

    /**
     * A missing context returns 0 rather than defaultValue; a Bundle without the value key also
     * reads as 0.
     */
    public static long getLong(String key, long defaultValue) {
        if(!useLocalStorage) {
            return LocalPrefs.getLong(key, defaultValue);
        }
        if (checkContext()) return 0;

        try {
            if (Build.VERSION.SDK_INT >= 11) {
                Bundle extras = new Bundle();
                extras.putString(KEY_KEY, key);
                extras.putLong(KEY_DEFAULT_VALUE, defaultValue);
                if(getProviderUri() != null) {
                    Bundle resultBundle = contextRef.get().getContentResolver().call(getProviderUri(), "get_long", null, extras);
                    if (resultBundle != null) {
                        return resultBundle.getLong(KEY_VALUE);
                    }
                }
            }
        } catch (Throwable e) {
            AdhocLog.logThrowable(e);
        }
        return defaultValue;
    }

    /**
     * useLocalStorage is set even for a null context, which leaves any earlier context and URI in
     * place. The application context is stored rather than the one given, and the URI authority is
     * the package name plus ".adhoc_provider".
     */
    public static void init(Context context, boolean use) {
        useLocalStorage = use;
        try {
            if(context != null) {
                contextRef = new WeakReference<>(context.getApplicationContext());
                providerUri = Uri.parse("content://" + contextRef.get().getPackageName() + ".adhoc_provider");
            }
        } catch (Throwable e) {
            AdhocLog.logThrowable(e);
        }
    }

    /**
     * true means the store is unusable: the context was never set or has been cleared. This is
     * logged as an error on every check.
     */
    public static boolean checkContext() {
        if (contextRef == null || contextRef.get() == null) {
            AdhocLog.logError(new Exception("SPHelper context is null ------------------- please init AdhocSDK"));
            return true;
        }
        return false;
    }

    public static Uri getProviderUri() {
        return providerUri;
    }
}
