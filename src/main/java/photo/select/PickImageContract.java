/*
 * Defines the album pick as an activity result contract. It builds a pick intent limited to image
 * types, and turns the returned result code and intent into a PickResult.
 */
package photo.select;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PickImageContract extends ActivityResultContract<Unit, PickResult> {
    @Override
    @NotNull
    public Intent createIntent(@NotNull Context context, @Nullable Unit input) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The Unit input is ignored, so every launch yields the same intent.
        Intent type = new Intent("android.intent.action.PICK").setType("image/*");
        Intrinsics.checkExpressionValueIsNotNull(type, "Intent(Intent.ACTION_PICK).setType(\"image/*\")");
        return type;
    }

    @Override
    @NotNull
    public PickResult parseResult(int resultCode, @Nullable Intent intent) {
        // Success depends only on the result code equalling -1. A successful result can therefore
        // still carry a null URI when the intent or its data is absent.
        return new PickResult(intent != null ? intent.getData() : null, resultCode == -1);
    }
}
