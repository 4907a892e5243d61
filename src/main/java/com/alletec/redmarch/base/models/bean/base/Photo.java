/*
 * Describes a picture as a base url plus thumbnail and original Image entries, each a file path
 * with width and height. Instances come from a protobuf photo, from JSON or from two file paths,
 * and toJson writes them back out. In the protobuf and JSON paths the stored file is the base url
 * joined to the entry's relative name. The static helpers read the thumbnail name straight from a
 * protobuf message without building a Photo.
 */
package com.alletec.redmarch.base.models.bean.base;

import common.util.StringUtils;

import util.log.Logger2;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import util.log.Logger2;
import common.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片实体对象
 */
public class Photo implements Serializable {

    public String url;

    public Image thumb;

    public Image original;

    /**
     * Both entries are created up front so the other constructors and callers can set their fields
     * without null checks.
     */
    public Photo() {
        thumb = new Image();
        original = new Image();
    }

    public Photo(String thumbFile, String originalFile) {
        this();
        this.thumb.file = thumbFile;
        this.original.file = originalFile;
    }

    public Photo(LZModelsPtlbuf.photo pbPhoto) {
        this();
        if (pbPhoto.hasUrl()) {
            this.url = pbPhoto.getUrl();
        }

        // The thumbnail path is built by plain concatenation, e.g. url "U/" and file "t.jpg" give
        // "U/t.jpg"; embedded image bytes, when present, are passed to saveDataToDisk.
        if (pbPhoto.hasThumb()) {
            this.thumb.file = pbPhoto.getUrl() + pbPhoto.getThumb().getFile();
            this.thumb.width = pbPhoto.getThumb().getWidth();
            this.thumb.height = pbPhoto.getThumb().getHeight();

            if (pbPhoto.getThumb().hasImageData()) {
                saveDataToDisk(pbPhoto.getThumb().getImageData().toByteArray());
            }
        }

        if (pbPhoto.hasOriginal()) {
            this.original.file = pbPhoto.getUrl() + pbPhoto.getOriginal().getFile();
            this.original.width = pbPhoto.getOriginal().getWidth();
            this.original.height = pbPhoto.getOriginal().getHeight();
            if (pbPhoto.getOriginal().hasImageData()) {
                saveDataToDisk(pbPhoto.getOriginal().getImageData().toByteArray());
            }
        }
    }

    private void saveDataToDisk(byte[] data) {
        // 图片数据暂不处理
    }

    /**
     * Returns null when the message is null, has no thumbnail, or the thumbnail has no file;
     * otherwise only the relative file name.
     */
    public static String getPbPhotoThumb(LZModelsPtlbuf.photo pbPhoto) {
        if (pbPhoto == null) {
            return null;
        }
        if (!pbPhoto.hasThumb() || !pbPhoto.getThumb().hasFile()) {
            return null;
        }
        return pbPhoto.getThumb().getFile();
    }

    /**
     * Returns the base url joined to the thumbnail name, or null when the url is absent or the
     * name is null or blank.
     */
    public static String getPbPhotoThumbUrl(LZModelsPtlbuf.photo pbPhoto) {
        if (pbPhoto == null) {
            return null;
        }
        String thumbPhoto = getPbPhotoThumb(pbPhoto);
        if (!pbPhoto.hasUrl() || StringUtils.isBlank(thumbPhoto)) {
            return null;
        }

        return pbPhoto.getUrl() + thumbPhoto;
    }

    /**
     * Missing keys keep the defaults from the no-arg constructor, while a key of the wrong type
     * throws JSONException to the caller; a present "url" becomes the prefix for both entries.
     */
    public static Photo parseJson(JSONObject jsonObject) throws JSONException {
        Photo photo = new Photo();
        if (jsonObject.has("url")) {
            photo.url = jsonObject.getString("url");
        }
        if (jsonObject.has("original")) {
            photo.original = Image.parseJson(jsonObject.getJSONObject("original"), jsonObject
                    .has("url") ? jsonObject.getString("url") : null);
        }
        if (jsonObject.has("thumb")) {
            photo.thumb = Image.parseJson(jsonObject.getJSONObject("thumb"), jsonObject
                    .has("url") ? jsonObject.getString("url") : null);
        }
        return photo;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("thumb", thumb.toJson());
            jsonObject.put("original", original.toJson());
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return jsonObject;
    }

    public static class Image implements Serializable {
        public String file;

        public int width;

        public int height;

        /**
         * A non-empty url is prepended to "file", otherwise the file is kept as given; "h" and "w"
         * fill height and width, and absent keys leave 0.
         */
        public static Image parseJson(JSONObject jsonObject, String url) throws JSONException {
            Image image = new Image();
            if (jsonObject.has("file")) {
                if (!StringUtils.isEmpty(url)) {
                    image.file = url + jsonObject.getString("file");
                } else {
                    image.file = jsonObject.getString("file");
                }
            }
            if (jsonObject.has("h")) {
                image.height = jsonObject.getInt("h");
            }
            if (jsonObject.has("w")) {
                image.width = jsonObject.getInt("w");
            }
            return image;
        }

        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("file", file);
                // Width and height are written as strings; org.json's getInt in parseJson converts
                // numeric strings back to int.
                jsonObject.put("w", String.valueOf(width));
                jsonObject.put("h", String.valueOf(height));
            } catch (JSONException e) {
                Logger2.error(e);
            }
            return jsonObject;
        }
    }


}
