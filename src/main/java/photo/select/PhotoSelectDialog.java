/*
 * Presents a dialog with cancel, album and camera choices, and yields the file path of one image
 * once it closes. onCreate registers the permission, camera and album launchers, and requests
 * storage permissions at the same time. onViewCreated wires the three clicks. Both result
 * callbacks store a resolved file path in photoUri and then dismiss. onDismiss then either passes
 * that path to the callback given to setCallback or, when no callback is set, decodes the image
 * and sends it as a private image message to targetId. photoUri is the state these steps share.
 */
package photo.select;

import app.sdk.util.BitmapDecoder;
import app.sdk.ClickTracker;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;

import com.zentezo.im5.sdk.conversation.IM5ConversationType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.utils.SendMessageUtils;

import app.base.util.FileUtils;
import app.im.kit.storage.file.StoragePath;
import app.im.util.UriPathResolver;
import app.sdk.PageTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep2
public final class PhotoSelectDialog extends DialogFragment {
    /**
     * Maps view IDs to views found under getView(). findCachedView creates it lazily, and
     * onDestroyView empties it so that a recreated view hierarchy is not served stale views.
     */
    public HashMap viewCache;
    /**
     * Both launchers are set by registerLaunchers during onCreate. The static getters throw if
     * either is read before then.
     */
    public ActivityResultLauncher<Unit> albumLauncher;

    public ActivityResultLauncher<Uri> photoLauncher;
    public TraceContext helper;
    /**
     * When non-null, onDismiss hands it the chosen path, which may be null, instead of sending a
     * message itself.
     */
    public Function1<? super String, Unit> callback;

    /**
     * Both permissions are requested together in registerLaunchers. The permission callback
     * dismisses whenever one of them comes back denied.
     */
    public final String[] storagePermissions;

    /**
     * Holds the MediaStore content URI while the camera runs. After a successful pick or capture
     * it holds a Uri parsed from the resolved file path. onDismiss reads only its getPath().
     */
    public Uri photoUri;

    @NotNull
    public final String targetId;

    /**
     * targetId is used only when onDismiss sends the image itself, as the conversation target. A
     * null targetId is rejected here.
     */
    public PhotoSelectDialog(@NotNull String targetId) {
        Intrinsics.checkParameterIsNotNull(targetId, "targetId");
        this.targetId = targetId;
        this.storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    }

    /**
     * The permission launcher is not stored. It is launched right after registration, so the
     * permission request starts as part of onCreate.
     */
    private final void registerLaunchers() {
        ActivityResultLauncher<String[]> requestMultiplePermissions = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public final void onActivityResult(Map<String, Boolean> map) {
                        Intrinsics.checkExpressionValueIsNotNull(map, "grants");
                        // Every entry is checked, so each denied storage permission triggers a
                        // dismiss. Entries for any other permission are ignored.
                        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                            if (ArraysKt.contains(PhotoSelectDialog.this.storagePermissions, entry.getKey())
                                    && Intrinsics.areEqual(entry.getValue(), Boolean.FALSE)) {
                                PhotoSelectDialog.this.dismiss();
                            }
                        }
                    }
                });
        String[] strArr = this.storagePermissions;
        requestMultiplePermissions.launch(strArr);
        // The camera writes into photoUri. A false result leaves the dialog open, removes the
        // inserted entry and clears photoUri, so the user can choose again.
        ActivityResultLauncher<Uri> takePhotoResult = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ActivityResultCallback<Boolean>() {
            @Override
            public final void onActivityResult(Boolean bool) {
                Intrinsics.checkExpressionValueIsNotNull(bool, "it");
                if (bool.booleanValue()) {
                    if (PhotoSelectDialog.this.photoUri != null) {
                        PhotoSelectDialog photoSelectDialog = PhotoSelectDialog.this;
                        UriPathResolver uriPathResolver = UriPathResolver.INSTANCE;
                        Context context = photoSelectDialog.requireContext();
                        Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
                        Uri uri = PhotoSelectDialog.this.photoUri;
                        if (uri == null) {
                            Intrinsics.throwNpe();
                        }
                        // The content URI is turned into a file path, then wrapped with Uri.parse
                        // so that onDismiss can read it back through getPath. For a path such as
                        // /photos/12345.jpg, getPath returns the same string.
                        photoSelectDialog.photoUri = Uri.parse(uriPathResolver.getPath(context, uri));
                    }
                    // Dismissing triggers onDismiss, which consumes photoUri.
                    PhotoSelectDialog.this.dismiss();
                } else if (PhotoSelectDialog.this.photoUri != null) {
                    PhotoSelectDialog.this.requireContext().getContentResolver().delete(PhotoSelectDialog.this.photoUri, null, null);
                    PhotoSelectDialog.this.photoUri = null;
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(takePhotoResult, "registerForActivityResul\u2026)\n            }\n        }");
        this.photoLauncher = takePhotoResult;
        // The album result arrives as a PickResult. On failure nothing changes and the dialog
        // stays open. On success the URI must be non-null, or throwNpe raises a
        // NullPointerException.
        ActivityResultLauncher<Unit> selectImageResult = registerForActivityResult(new PickImageContract(),
                new ActivityResultCallback<PickResult>() {
                    @Override
                    public final void onActivityResult(PickResult pickResult) {
                        if (pickResult.isSuccess()) {
                            PhotoSelectDialog photoSelectDialog = PhotoSelectDialog.this;
                            UriPathResolver uriPathResolver = UriPathResolver.INSTANCE;
                            Context context = photoSelectDialog.requireContext();
                            Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
                            Uri uri = pickResult.getUri();
                            if (uri == null) {
                                Intrinsics.throwNpe();
                            }
                            // Same conversion as in the camera path, so onDismiss sees a file path
                            // in either case.
                            photoSelectDialog.photoUri = Uri.parse(uriPathResolver.getPath(context, uri));

                            PhotoSelectDialog.this.dismiss();
                        }
                    }
                });
        Intrinsics.checkExpressionValueIsNotNull(selectImageResult, "registerForActivityResul\u2026)\n            }\n        }");
        this.albumLauncher = selectImageResult;
    }

    private final void bindClickListeners() {
        ((TextView) findCachedView(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ClickTracker.onClickEnter(view, this);
                // Cancel only dismisses, so onDismiss runs with whatever photoUri holds, normally
                // null.
                PhotoSelectDialog.this.dismiss();
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ((TextView) findCachedView(R.id.tv_album)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ClickTracker.onClickEnter(view, this);
                // PickImageContract ignores its input, so null is passed.
                ActivityResultLauncher albumLauncher = PhotoSelectDialog.getAlbumLauncher(PhotoSelectDialog.this);
                albumLauncher.launch(null);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        StoragePath.prepare();
        ((TextView) findCachedView(R.id.tv_camera)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                try {
                    ClickTracker.onClickEnter(view, this);
                    StoragePath.prepare();
                    // The file name is the current time in milliseconds plus .jpg, appended
                    // straight to getPhotoDir() with no separator added. At 12345 ms this yields
                    // getPhotoDir() followed by 12345.jpg.
                    File file = FileUtils.getFile(StoragePath.getPhotoDir() + System.currentTimeMillis() + ".jpg");
                    // A leftover file with the same name is deleted first, so createNewFile then
                    // makes an empty file at that path.
                    if (file.exists()) {
                        file.delete();
                    }
                    ContentValues contentValues = new ContentValues();
                    file.createNewFile();
                    contentValues.put("_display_name", file.getName());
                    contentValues.put("mime_type", "image/JPEG");
                    PhotoSelectDialog photoSelectDialog = PhotoSelectDialog.this;
                    Activity requireActivity = photoSelectDialog.requireActivity();
                    Intrinsics.checkExpressionValueIsNotNull(requireActivity, "requireActivity()");
                    // The insert creates a new MediaStore image entry from the display name and
                    // MIME type, and returns its content URI. The camera writes into that entry.
                    // Only the file's name is used here, not the file itself.
                    PhotoSelectDialog.this.photoUri = requireActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            contentValues);
                    ActivityResultLauncher photoLauncher = PhotoSelectDialog.getPhotoLauncher(PhotoSelectDialog.this);
                    // Launched with the URI just stored, so the TakePicture callback can resolve
                    // or delete that same entry.
                    photoLauncher.launch(PhotoSelectDialog.this.photoUri);
                    ClickTracker.onClickExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            // Passes checked exceptions (e.g. from createNewFile) through onClick without declaring them.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    /**
     * These static accessors read and write the fields directly. Only the two launcher getters add
     * a check.
     */
    public static final Uri getPhotoUri(PhotoSelectDialog photoSelectDialog) {
        return photoSelectDialog.photoUri;
    }

    public static final String[] getStoragePermissions(PhotoSelectDialog photoSelectDialog) {
        return photoSelectDialog.storagePermissions;
    }

    /**
     * Throws when registerLaunchers has not run yet, rather than returning null to a caller that
     * would launch it.
     */
    public static final ActivityResultLauncher getAlbumLauncher(PhotoSelectDialog photoSelectDialog) {
        ActivityResultLauncher<Unit> launcher = photoSelectDialog.albumLauncher;
        if (launcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("startActivityForResult");
        }
        return launcher;
    }

    public static final ActivityResultLauncher getPhotoLauncher(PhotoSelectDialog photoSelectDialog) {
        ActivityResultLauncher<Uri> launcher = photoSelectDialog.photoLauncher;
        if (launcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tokenPhoto");
        }
        return launcher;
    }

    public static final void setPhotoUri(PhotoSelectDialog photoSelectDialog, Uri uri) {
        photoSelectDialog.photoUri = uri;
    }

    public static final void setAlbumLauncher(PhotoSelectDialog photoSelectDialog, ActivityResultLauncher launcher) {
        photoSelectDialog.albumLauncher = launcher;
    }

    public static final void setPhotoLauncher(PhotoSelectDialog photoSelectDialog, ActivityResultLauncher launcher) {
        photoSelectDialog.photoLauncher = launcher;
    }

    @NotNull
    public final String getTargetId() {
        return this.targetId;
    }

    /**
     * Must be set before the dialog is dismissed. Once it is set, onDismiss no longer sends the
     * image itself.
     */
    public final void setCallback(@NotNull Function1<? super String, Unit> function) {
        Intrinsics.checkParameterIsNotNull(function, "function");
        this.callback = function;
    }

    /**
     * Chooses the flag set by API level. From 21 it clears and adds window flags, sets the decor
     * view's system UI visibility and sets status bar color value 0. On 19 and 20 it sets a single
     * flag. Below 19 it does nothing.
     */
    @TargetApi(19)
    public final void setStatusBarTransparent(@NotNull Window window) {
        Intrinsics.checkParameterIsNotNull(window, "window");
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 21) {
            window.clearFlags(201326592);
            View decorView = window.getDecorView();
            Intrinsics.checkExpressionValueIsNotNull(decorView, "window.decorView");
            decorView.setSystemUiVisibility(1280);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(0);
        } else if (sdkInt >= 19) {
            window.setFlags(67108864, 67108864);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        ActivityTrace.startFragmentTrace(PhotoSelectDialog.class.getName());
        super.onCreate(bundle);
        // Registering in onCreate keeps registration ahead of the STARTED state, after which
        // registerForActivityResult throws IllegalStateException.
        registerLaunchers();
        PageTracker.onCreateEnd(PhotoSelectDialog.class.getName());
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        PageTracker.onCreateViewBegin(PhotoSelectDialog.class.getName(), "com.dorvinia.lizhifm.kit.base.dialog.PhotoSelectDialog", viewGroup);
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // Inflated with attachToRoot false, because DialogFragment places the returned view in its
        // dialog itself.
        View inflate = layoutInflater.inflate(R.layout.dialog_photo_select, viewGroup, false);
        PageTracker.onCreateViewEnd(PhotoSelectDialog.class.getName(), "com.dorvinia.lizhifm.kit.base.dialog.PhotoSelectDialog");
        return inflate;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(@NotNull DialogInterface dialogInterface) {
        Intrinsics.checkParameterIsNotNull(dialogInterface, "dialog");
        super.onDismiss(dialogInterface);
        // Exactly one of the two branches below runs. With no callback, the image is sent from
        // here. With one, the path is handed off.
        Function1<? super String, Unit> currentCallback = this.callback;
        if (currentCallback == null) {
            Uri uri = this.photoUri;
            // Decoding doubles as the check that a usable image exists at the path. When it yields
            // null nothing is sent. Otherwise the bitmap's width and height become the message
            // dimensions.
            Bitmap bitmap = BitmapDecoder.decodeFile(uri != null ? uri.getPath() : null);
            if (bitmap != null) {
                SendMessageUtils sendMessageUtils = SendMessageUtils.INSTANCE;
                IM5ConversationType iM5ConversationType = IM5ConversationType.PRIVATE;
                String target = this.targetId;
                Uri uri2 = this.photoUri;
                String path = uri2 != null ? uri2.getPath() : null;
                if (path == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(path, "imgPath?.path!!");
                sendMessageUtils.sendImageMessage(iM5ConversationType, target, path, bitmap.getWidth(), bitmap.getHeight());
            }
        }
        Function1<? super String, Unit> resultCallback = this.callback;
        if (resultCallback != null) {
            Uri uri3 = this.photoUri;
            // The path is null when the user cancelled before any pick or capture, so the callback
            // has to accept null.
            Unit result = resultCallback.invoke(uri3 != null ? uri3.getPath() : null);
        }
    }

    @Override
    public void onStart() {
        PageTracker.getInstance().onStartBegin(PhotoSelectDialog.class.getName(), "com.dorvinia.lizhifm.kit.base.dialog.PhotoSelectDialog");
        // Without a dialog window, only the base start and the tracking calls run.
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window == null) {
            super.onStart();
            PageTracker.onStartEnd(PhotoSelectDialog.class.getName(), "com.dorvinia.lizhifm.kit.base.dialog.PhotoSelectDialog");
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The animation style is set before super.onStart(), which shows the dialog, so the style
        // is already in place for the showing.
        window.setWindowAnimations(R.style.dialog_theme_intro_style);
        super.onStart();
        // The attributes object read earlier is changed after showing, and only takes effect once
        // setAttributes applies it again.
        attributes.gravity = 80;
        attributes.width = -1;
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(attributes);
        int sdkInt = Build.VERSION.SDK_INT;
        // From API 21 the host activity's status bar color is set directly. On 19 and 20 the
        // flag-based setStatusBarTransparent is used instead. Below 19 the activity window is left
        // untouched.
        if (sdkInt >= 21) {
            Activity activity = requireActivity();
            Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
            Window activityWindow = activity.getWindow();
            Intrinsics.checkExpressionValueIsNotNull(activityWindow, "window");
            activityWindow.setStatusBarColor(0);
        } else if (sdkInt >= 19) {
            Activity activity = requireActivity();
            Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
            Window activityWindow = activity.getWindow();
            Intrinsics.checkExpressionValueIsNotNull(activityWindow, "requireActivity().window");
            setStatusBarTransparent(activityWindow);
        }
        PageTracker.onStartEnd(PhotoSelectDialog.class.getName(), "com.dorvinia.lizhifm.kit.base.dialog.PhotoSelectDialog");
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        bindClickListeners();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views cached from the destroyed hierarchy are dropped, so a later view is looked up
        // afresh.
        clearViewCache();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        PageTracker.getInstance().onPause(PhotoSelectDialog.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        PageTracker.onResumeBegin(PhotoSelectDialog.class.getName(), "com.dorvinia.lizhifm.kit.base.dialog.PhotoSelectDialog");
        super.onResume();
        PageTracker.onResumeEnd(PhotoSelectDialog.class.getName(), "com.dorvinia.lizhifm.kit.base.dialog.PhotoSelectDialog");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null, without caching, when the fragment has no view. A null from findViewById is
     * stored but reads as a miss, so an ID that is not found is looked up again on every call.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        PageTracker.onUserVisibleHint(isVisibleToUser, PhotoSelectDialog.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
