/*
 * Upload record for a photo built on BaseUpload, with static helpers that fill a photoReqUpload
 * protocol builder. The constructor stamps the current user into jockey. toProtoBufPhotoUpload
 * copies size, gallery, optional format, optional flag and group id into a builder that the caller
 * finishes.
 */
package com.alletec.redmarch.common.models.bean;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

import common.util.StringUtils;
import app.session.store.LoginManager;
import app.session.store.UserSession;

public class PhotoUpload extends BaseUpload {
    public static final String FORMAT_JPG = "jpg";
    public static final String FORMAT_PNG = "png";
    public static final int UPLOAD_PHOTO_FLAG_ORIGIN = 1;
    public int flag;
    public String format;
    public int galleryId;
    public int height;
    public long photoGroupId;
    public int width;

    public PhotoUpload() {
        UserSession userSession = LoginManager.getSession();
        // A logged-out session gives jockey 0 instead of a user id.
        this.jockey = userSession.isLoggedIn() ? userSession.getUserId() : 0L;
        this.mediaType = 0;
    }

    @Override
    public boolean deleteUpload() {
        return super.deleteUpload();
    }

    @Override
    public boolean successUpload() {
        return super.successUpload();
    }

    public static LZModelsPtlbuf.photoReqUpload.Builder toProtoBufPhotoUpload(int width, int height, int albumId, String format) {
        // This shorter overload sends no flag and uses photo group id 1.
        return toProtoBufPhotoUpload(width, height, albumId, format, false, 1L);
    }

    public static LZModelsPtlbuf.photoReqUpload.Builder toProtoBufPhotoUpload(int width, int height, int galleryId, String format, boolean hasFlag, long photoGroupId) {
        LZModelsPtlbuf.photoReqUpload.Builder builder = LZModelsPtlbuf.photoReqUpload.newBuilder();
        builder.setWidth(width);
        builder.setHeight(height);
        builder.setGalleryId(galleryId);
        // When StringUtils.isEmpty reports the format empty, the format field stays unset rather
        // than being sent.
        if (!StringUtils.isEmpty(format)) {
            builder.setFormat(format);
        }
        // hasFlag can only set the value 1, the same as UPLOAD_PHOTO_FLAG_ORIGIN; false leaves
        // flag unset.
        if (hasFlag) {
            builder.setFlag(1);
        }
        builder.setPhotoGroupId(photoGroupId);
        return builder;
    }
}
