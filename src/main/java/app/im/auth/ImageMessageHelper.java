/*
 * Binds an image chat message to its views. bindChatItem fills the time, the avatar with a click
 * that opens a profile, and the send status. bindImageView sizes the picture box from the image's
 * pixel size, shows the picture and wires a click to full-screen preview. The static
 * openProfileFrom and previewImageFrom let the listener classes reach the private
 * openProfileAction and previewImage on the shared INSTANCE. Checked exceptions from JSON parsing
 * or stream opening leave unchanged through sneakyThrow.
 */
package app.im.auth;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.im5.sdk.message.IMessage;
import com.zentezo.im5.sdk.message.MessageStatus;
import com.zentezo.im5.sdk.message.model.IM5ImageMessage;
import com.zentezo.im5.sdk.profile.UserInfo;
import com.alletec.redmarch.base.models.bean.action.Action;
import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.base.BaseChatItemModel;
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;
import com.dorvinia.lizhifm.kit.base.bean.ConversationUserInfo;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.middleware.imagepicker.model.FunctionConfig;
import com.dorvinia.lizhifm.middleware.imagepicker.model.PreviewMode;

import app.sdk.util.BitmapDecoder;
import app.sdk.util.Keep2;
import app.runtime.core.SessionManager;
import app.action.ActionEngine;
import app.im.model.UserCache;
import app.conversation.ui.ConversationUserInfoCache;
import chat.ui.IconTypeface;
import app.im.util.FormatUtils;
import app.user.info.UserInfoHolder;
import app.image.loader.ImageLoaderDelegate;
import app.imagepicker.ImagePicker;
import app.common.ApplicationContext;
import common.util.StringUtils;
import base.utils.display.DensityUtils;
import ext.text.TypeConverter;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.InputStream;

import kotlin.collections.CollectionsKt;

import org.json.JSONObject;

/**
 * 图片消息帮助类
 */
@Keep2
public final class ImageMessageHelper {
    /**
     * Shared instance that the click listeners pass back into the static bridge methods; the class
     * keeps no fields of its own.
     */
    public static final ImageMessageHelper INSTANCE = new ImageMessageHelper();

    /**
     * 供头像点击侦听调用
     */
    public static final void openProfileFrom(ImageMessageHelper helper, Context context, String urlString, long userId) {
        helper.openProfileAction(context, urlString, userId);
    }

    /**
     * 供图片点击侦听调用
     */
    public static final void previewImageFrom(ImageMessageHelper helper, Context context, IM5ImageMessage im) {
        helper.previewImage(context, im);
    }

    /**
     * Returns the pixel size without loading pixels, or (-1,-1) when the path is empty or is
     * neither an existing file nor a file: URI, for example an http URL.
     */
    private final Size decodeImageSize(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return new Size(-1, -1);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Paths that exist on disk are tried first; anything else is parsed as a URI.
        if (isLocalFile(filePath)) {
            BitmapDecoder.decodeFile(filePath, options);
            return new Size(options.outWidth, options.outHeight);
        } else if (isFileUri(filePath)) {
            InputStream inputStream = null;
            try {
                Context context = ApplicationContext.getContext();
                Uri uri = Uri.parse(filePath);
                // file: URIs are read through the content resolver. A failure to open or read
                // propagates as the original exception rather than giving (-1,-1).
                inputStream = context.getContentResolver().openInputStream(uri);
                BitmapDecoder.decodeStream(inputStream, null, options);
                return new Size(options.outWidth, options.outHeight);
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        } else {
            return new Size(-1, -1);
        }
    }

    private final boolean isLocalFile(String urlString) {
        File file = new File(urlString);
        return file.exists();
    }

    /**
     * The scheme is compared exactly, and TextUtils.equals copes with a null scheme, so a bare
     * path gives false.
     */
    private final boolean isFileUri(String uriString) {
        Uri uri = Uri.parse(uriString);
        return TextUtils.equals("file", uri.getScheme());
    }

    /**
     * urlString holds the JSON of an Action, not a URL, and a JSONException is rethrown unchecked.
     */
    private final void openProfileAction(Context context, String urlString, long userId) {
        try {
            Action action = Action.parseJson(new JSONObject(urlString), "个人主页");
            // Only another user's id is appended. For example, url "x" and user 42 become
            // "x?userId=42", while the signed-in user's action opens unchanged.
            if (SessionManager.getSession().getUserId() != userId) {
                action.url = action.url + "?userId=" + userId;
            }
            ActionEngine.getInstance().openWithTitle(action, context, "");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 预览图片消息
     */
    private final void previewImage(Context context, IM5ImageMessage im) {
        // The local copy wins over the remote one, and a remote URL also serves as the thumbnail.
        // With neither, an empty BaseMedia is still passed to the preview.
        BaseMedia baseMedia = new BaseMedia();
        if (!StringUtils.isEmpty(im.getLocalPath())) {
            baseMedia.originPath = im.getLocalPath();
        } else if (!StringUtils.isEmpty(im.getRemoteUrl())) {
            baseMedia.originPath = im.getRemoteUrl();
            baseMedia.thumbPath = im.getRemoteUrl();
        }
        FunctionConfig functionConfig = new FunctionConfig
                .Builder()
                .setPreviewMode(PreviewMode.PREVIEW_MODE_NORMAL)
                .setGridColumnCount(0)
                .build();
        ImagePicker.getInstance().previewImages(
                        context,
                        functionConfig,
                CollectionsKt.listOf(baseMedia));
    }

    /**
     * 绑定图片预览点击侦听
     */
    private final void bindPreviewClick(ImageView imageView, IM5ImageMessage im) {
        // setOnClickListener replaces any earlier listener, so a recycled view previews its
        // current message.
        imageView.setOnClickListener(new ImagePreviewClickListener(imageView, im));
    }

    /**
     * 绑定聊天视图对象
     */
    public final void bindChatItem(@NotNull BaseChatItemModel itemModel, @NotNull ChatMessage chatMessage, boolean showStatus) {
        // Without an IMessage nothing is bound, and the views keep whatever they showed before.
        IMessage data = chatMessage.getData();
        if (data != null) {
            TextView tvTime = (TextView) itemModel.getView(R.id.tv_time);
            tvTime.setText(FormatUtils.instance.formatDate(data.getCreateTime()));
            tvTime.setVisibility(chatMessage.getIsNeedShowTime() ? View.VISIBLE : View.GONE);
            String portraitUrl;
            // The portrait is looked up in order: the conversation cache by sender id, then the
            // user info on the message, then the signed-in user's own profile.
            ConversationUserInfo conversationUserInfo = ConversationUserInfoCache.getInstance().getUserInfo(chatMessage.getFromId());
            if (conversationUserInfo != null) {
                portraitUrl = conversationUserInfo.getPortrait();
            } else if (chatMessage.getData() != null && chatMessage.getData().getUserInfo() != null) {
                UserInfo userInfo = chatMessage.getData().getUserInfo();
                portraitUrl = userInfo.getPortraitURL();
            } else {
                portraitUrl = UserInfoHolder.INSTANCE.getUserInfo().getPortraitURL();
            }
            // If the chosen portrait is blank and the sender id is present, the avatar comes from
            // UserCache. fromId must then parse as a long, or NumberFormatException is thrown.
            String avatarUrl = (StringUtils.isBlank(portraitUrl) && !StringUtils.isBlank(chatMessage.getFromId())) ? UserCache.getInstance().get(Long.parseLong(chatMessage.getFromId())).getAvatar() : portraitUrl;
            // Requests a 40dp square, center-cropped avatar, with the default drawable on error or
            // fallback; ImageLoadListener sets the result.
            ImageLoaderDelegate.getInstance().loadImage(avatarUrl, new ImageLoaderOptions.Builder()
                    .overrideSize(DensityUtils.dp(40.0f), DensityUtils.dp(40.0f))
                    .errorResId(R.drawable.im_default_avatar)
                    .cropToFill()
                    .fallbackResId(R.drawable.im_default_avatar).build(), new ImageLoadListener(itemModel, chatMessage, showStatus));
            // The profile target is the user attached to the message, not fromId.
            // TypeConverter.toLong gets the signed-in user's id as its default, and that id opens
            // without a userId query.
            UserInfo userInfo = data.getUserInfo();
            String userId = userInfo != null ? userInfo.getUserId() : null;
            long toUserId = TypeConverter.toLong(userId, SessionManager.getSession().getUserId());
            ImageView imageView = (ImageView) itemModel.getView(R.id.iv_avatar);
            imageView.setOnClickListener(new ProfileAvatarClickListener(imageView, toUserId));
            // Each status view is null-checked, since a layout may lack it. Both views are set on
            // every bind so a recycled cell drops an old state: the error icon shows only for
            // FAILED, the spinner only for SENDING.
            if (showStatus) {
                TextView ivStatus = (IconFontTextView) itemModel.getView(R.id.icon_status);
                if (ivStatus != null) {
                    ivStatus.setTypeface(IconTypeface.getTypeface());
                    ivStatus.getLayoutParams().width = DensityUtils.dp(14.0f);
                    ivStatus.getLayoutParams().height = DensityUtils.dp(14.0f);
                    ivStatus.setVisibility(data.getStatus() == MessageStatus.FAILED ? View.VISIBLE : View.GONE);
                    //注册错误事件
                    itemModel.addOnClickListener(R.id.icon_status);
                }
                View pbLoading = itemModel.getView(R.id.pb_loading);
                if (pbLoading != null) {
                    pbLoading.setVisibility(data.getStatus() == MessageStatus.SENDING ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * 绑定聊天图片显示视图对象
     */
    public final void bindImageView(@NotNull ImageView imageView, @NotNull IM5ImageMessage im) {
        // The size comes from the local file first, then from the thumbnail URL; (-1,-1) means
        // unknown.
        Size size = new Size(-1, -1);
        if (!StringUtils.isEmpty(im.getLocalPath())) {
            String localPath = im.getLocalPath();
            size = decodeImageSize(localPath);
        }
        // A negative width marks the local size as unknown, and the thumbnail is tried instead.
        if (size.getWidth() < 0 || size.getWidth() < 0) {
            String thumbUrl = im.getThumbUrl();
            size = decodeImageSize(thumbUrl);
        }
        // The longer side is 136dp, and the other follows the height/width ratio, clamped to
        // between half and full length.
        int matchSize = DensityUtils.dp(136.0f);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // A view without layout params gets zero-size margin params so the width and height below
        // can be written.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(0, 0);
            imageView.setLayoutParams(layoutParams);
        }
        Logz.debug("handleImageView size width %s height %s ", Integer.valueOf(size.getWidth()), Integer.valueOf(size.getHeight()));
        // ratio is height/width. An unknown (-1,-1) size gives 1 and a zero height gives 0, and
        // both are drawn as a 136dp square.
        float ratio = (float) size.getHeight() * 1.0f / (float) size.getWidth();
        boolean isTall = (ratio - ((float) 1)) > 0;
        if (ratio == 0.0f || ratio == 1.0f) {
            layoutParams.width = matchSize;
            layoutParams.height = matchSize;
        } else {
            // Taking 136dp as 408px, a 300x900 image (ratio 3) is clamped to 204x408, and a
            // 600x900 one (1.5) becomes 272x408.
            if (isTall) {
                if (ratio > 2.0f) {
                    layoutParams.width = (int) (((float) matchSize) / 2.0f);
                } else {
                    layoutParams.width = (int) (((float) matchSize) / ratio);
                }
                layoutParams.height = matchSize;
            } else {
                // For wide images, 900x300 (ratio 0.33) is clamped to 408x204, and 800x600 (0.75)
                // becomes 408x306.
                if (ratio < 0.5f) {
                    layoutParams.height = (int) (((float) matchSize) * 0.5f);
                } else {
                    layoutParams.height = (int) (((float) matchSize) * ratio);
                }
                layoutParams.width = matchSize;
            }
        }
        // A local file is shown directly. Otherwise the remote URL goes through the loader's
        // cache, and only when both are missing is the thumbnail URL set as a URI.
        if (!StringUtils.isEmpty(im.getLocalPath())) {
            imageView.setImageURI(Uri.parse(im.getLocalPath()));
        } else if (!StringUtils.isEmpty(im.getRemoteUrl())) {
            ImageLoaderDelegate.getInstance().displayCached(im.getRemoteUrl(), imageView);
        } else if (!StringUtils.isEmpty(im.getThumbUrl())) {
            imageView.setImageURI(Uri.parse(im.getThumbUrl()));
        }
        bindPreviewClick(imageView, im);
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so callers can write "throw
        // sneakyThrow(t)" for flow analysis. The original exception, checked or not, is what
        // actually propagates, and nothing is ever returned.
        throw (T) thrown;
    }
}
