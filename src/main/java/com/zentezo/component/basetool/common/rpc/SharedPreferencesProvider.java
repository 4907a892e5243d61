/*
 * Exposes preference readers and an editor to other processes through ContentProvider.call,
 * routing each call by its method name to a handler. onCreate fills the handler map and builds the
 * static content URI from the package name, so call only finds handlers after onCreate has run.
 * Each handler gets the call's arg and extras bundle, and its returned Bundle goes back to the
 * caller unchanged. The query, insert, update, delete and getType overrides do no work, which
 * leaves call as the only data path.
 */
package com.zentezo.component.basetool.common.rpc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import core.basetool.preferences.handler.EditorSettings;
import core.basetool.preferences.handler.ContainsSettings;
import core.basetool.preferences.handler.FloatSettings;
import core.basetool.preferences.handler.IntSettings;
import core.basetool.preferences.handler.LongSettings;
import core.basetool.preferences.handler.StringSettings;
import core.basetool.preferences.handler.StringSetSettings;
import core.basetool.preferences.handler.SharedSettings;

import java.util.Map;

public class SharedPreferencesProvider extends ContentProvider {
    /**
     * Keyed by the method string passed to call. It is filled only in onCreate, so before that
     * every call falls through to the default.
     */
    public Map<String, MethodHandler> handlers;
    public final static String KEY = "key";
    public final static String VALUE = "value";
    public final static String RESULT = "result";
    public final static String DEF_VALUE = "defValue";
    public final static String EDITOR_METHOD = "editor_method";
    public final static String EDITOR_BUNDLES = "editor_bundles";
    /**
     * Static, so it holds the URI built by the last provider instance created in the process. It
     * stays null if getContext returned null in onCreate.
     */
    public static Uri contentUri;

    public SharedPreferencesProvider() {
        handlers = new ArrayMap<>();
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        MethodHandler handler = handlers.get(method);
        if (null != handler) {
            return handler.invoke(arg, extras);
        } else {
            // Unknown method names go to ContentProvider.call, which returns null by default.
            return super.call(method, arg, extras);
        }
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            contentUri = Uri.parse("content://" + context.getPackageName() + "." + "com.lizhifm.sp");
            Log.d("SharedProvider", "SharedPreferencesProvider初始化");
        }
        // Handlers are registered even when the context is null, and in that case each one is
        // built with null.
        handlers.put("getString", new StringSettings(getContext()));
        handlers.put("getInt", new IntSettings(getContext()));
        handlers.put("getLong", new LongSettings(getContext()));
        handlers.put("getFloat", new FloatSettings(getContext()));
        handlers.put("getBoolean", new SharedSettings(getContext()));
        handlers.put("contains", new ContainsSettings(getContext()));
        handlers.put("getStringSet", new StringSetSettings(getContext()));
        handlers.put("editor", new EditorSettings(getContext()));
        return true;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    public interface MethodHandler {

        Bundle invoke(String name, Bundle bundle);
    }
}
