package com.dorvinia.lizhifm.kit.base.base;

import android.net.Uri;

import androidx.core.content.FileProvider;

import sdk.platform.AppContext;

import java.io.File;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\0 \u00042\u00020\u0001:\u0001\u0004B\u0007\u00a2\u0006\u0004\b\u0002\u0010\u0003\u00a8\u0006\u0005", d2 = {"Lcom/dorvinia/lizhifm/kit/base/base/IM5FileProvider;",
        "Landroidx/core/content/FileProvider;", "<init>", "()V", "Companion", "im5kitbase_release"}, k = 1, mv = {1, 1,
        15}, pn = "", xi = 0, xs = "")
public final class IM5FileProvider extends FileProvider {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final Uri getFileUri(@NotNull String path) {
            Uri uri = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getPackageName() + ".im5kit", new File(path));
            return uri;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
