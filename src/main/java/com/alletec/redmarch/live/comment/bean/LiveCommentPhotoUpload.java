/*
 * A PhotoUpload that also holds a LiveComment in its public comment field.
 */
package com.alletec.redmarch.live.comment.bean;

import com.alletec.redmarch.common.models.bean.PhotoUpload;

import live.comment.model.LiveComment;

public class LiveCommentPhotoUpload extends PhotoUpload {
    public LiveComment comment;
}
