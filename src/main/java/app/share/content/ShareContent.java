package app.share.content;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import sdk.platform.AppContext;

/**
 * What a share sends: title, text, link and image (the base content's fields), as the parameter
 * map that every platform reads ("SHARE_TYPE" text / web / image, "title", "text", "url",
 * "imageUrl", "imageLocalUrl"), with an own map for a platform that needs other values.
 */
public class ShareContent extends app.share.base.content.ShareContent {
    public String imageLocalUrl;
    public final SparseArray<HashMap<String, String>> platformParams = new SparseArray<>();
    public View contentView;

    public ShareContent(String title, String text, String url) {
        this.title = title;
        this.content = text;
        this.url = url;
        this.contentType = url != null ? TYPE_WEBPAGE : -1;
    }

    public String getShareTitle() {
        return title;
    }

    public String getShareText() {
        return content;
    }

    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("SHARE_TYPE", contentType == TYPE_IMAGE ? "image" : url != null ? "web" : "text");
        params.put("title", title);
        params.put("text", content);
        params.put("comment", content);
        params.put("url", url);
        params.put("imageUrl", imageUrl);
        params.put("imageLocalUrl", imageLocalUrl);
        return params;
    }

    public void setPlatformParams(int platformId, HashMap<String, String> params) {
        platformParams.put(platformId, params);
    }

    public HashMap<String, String> getParamsByType(int platformId) {
        HashMap<String, String> params = platformParams.get(platformId);
        return params != null ? params : getParams();
    }

    public HashMap<String, String> getPlatformParams(int platformId) {
        return getParamsByType(platformId);
    }

    /** The view the edit page shows above the platform logos: the text, unless one was set. */
    public View getContentView() {
        if (contentView == null) {
            TextView text = new TextView(AppContext.getContext());
            text.setText(content);
            contentView = text;
        }
        return contentView;
    }

    public void destroy() {
        platformParams.clear();
        contentView = null;
    }
}
