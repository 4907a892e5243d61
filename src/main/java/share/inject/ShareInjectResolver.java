/*
 * Maps a component's name and an optional share type to the fully qualified name of an inject
 * class. It returns null when the name is not recognised or when the component lacks the extras
 * that branch needs. The static resolveInjectClass forwards to the single Companion instance. That
 * instance compares the name, ignoring case, against a fixed sequence of names and reads string
 * extras from the component. Only the first two branches need a non-null share type and look for
 * substrings in it.
 */
package share.inject;

import android.text.TextUtils;

import com.zentezo.component.basetool.env.Component;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShareInjectResolver {
    @NotNull
    public static String envName = "share.env";
    public static final Companion Companion = new Companion();

    @Nullable
    public static final String resolveInjectClass(@NotNull Component component, @Nullable String shareType) {
        // Static entry point so Java callers need not go through Companion; the result is
        // identical.
        return Companion.resolveInjectClass(component, shareType);
    }

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final String getEnvName() {
            return envName;
        }

        @Nullable
        public final String resolveInjectClass(@NotNull Component component, @Nullable String shareType) {
            // A null share type skips this branch even for a matching name and falls through to
            // the later name checks, which all fail for this name, so the result is null.
            if (StringsKt.equals(component.getName(), "Wechat", true) && shareType != null) {
                // Extras are cast to String, so a non-string value stored under the key throws
                // ClassCastException, which this method does not catch.
                String appId = (String) component.getExtra("appId");
                String appSecret = (String) component.getExtra("appSecret");
                // Both credentials must be non-empty; TextUtils.isEmpty treats null and "" alike.
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                    return null;
                } else if (StringsKt.contains(shareType, "session", true)) {
                    return "com.zentezo.component.share.sharesdk.weixin.inject.WeixinShareInject";
                } else if (StringsKt.contains(shareType, "moments", true)) {
                    return "com.zentezo.component.share.sharesdk.weixin.inject.WeixinShareInject";
                } else if (StringsKt.contains(shareType, "moments", true)) {
                }
                // Every share type that reaches here resolves to the same class, whatever
                // substrings it holds.
                return "com.zentezo.component.share.sharesdk.weixin.inject.WeixinShareInject";

            } else if (StringsKt.equals(component.getName(), "QQ", true) && shareType != null) {
                String appId = (String) component.getExtra("appId");
                String appKey = (String) component.getExtra("appKey");
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    return null;
                } else if (StringsKt.contains(shareType, "qq", true)) {
                    // This check runs before the "qzone" one, so a type containing both
                    // substrings, such as "qqzone", picks this class.
                    return "com.zentezo.component.share.sharesdk.qq.inject.QQShareInject";
                } else if (StringsKt.contains(shareType, "qzone", true)) {
                    return "com.zentezo.component.share.sharesdk.qq.inject.QZoneShareInject";
                }

                // A type matching neither substring, for example "friends", defaults to the same
                // class as the first match.
                return "com.zentezo.component.share.sharesdk.qq.inject.QQShareInject";
            } else if (StringsKt.equals(component.getName(), "SinaWeibo", true)) {
                String appKey = (String) component.getExtra("appKey");
                String appSecret = (String) component.getExtra("appSecret");
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                    return null;
                }

                return "com.zentezo.component.share.sharesdk.sina.inject.SinaShareInject";
            } else if (StringsKt.equals(component.getName(), "Facebook", true)) {
                String appId = (String) component.getExtra("appId");
                String appSecret = (String) component.getExtra("appSecret");
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                    return null;
                }

                return "com.zentezo.component.share.sharesdk.facebook.inject.FacebookShareInject";
            } else if (StringsKt.equals(component.getName(), "Instagram", true)) {
                // Only a package-name extra is required here, with no credential pair.
                String appPackName = (String) component.getExtra("appPackName");
                if (TextUtils.isEmpty(appPackName)) {
                    return null;
                }
                return "com.zentezo.component.share.sharesdk.instagram.inject.InstagramShareInject";
            } else if (StringsKt.equals(component.getName(), "Android", true)) {
                String appPackName = (String) component.getExtra("appPackName");
                if (TextUtils.isEmpty(appPackName)) {
                    return null;
                }

                return "com.zentezo.component.share.sharesdk.android.inject.AndroidShareInject";
            } else if (StringsKt.equals(component.getName(), "WhatsApp", true)) {
                String appPackName = (String) component.getExtra("appPackName");
                if (TextUtils.isEmpty(appPackName)) {
                    return null;
                }
                return "com.zentezo.component.share.sharesdk.android.inject.WhatsAppShareInject";
            }
            // Unrecognised names give null, so callers must check before loading the class.
            return null;
        }

    }
}
