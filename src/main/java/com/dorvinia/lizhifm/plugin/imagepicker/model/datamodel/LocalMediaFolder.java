/*
 * A serializable record for one media folder: its name, path, first image, id, whether it is the
 * main folder, and the list of media it contains. Fields are public and also reachable through
 * getters and setters.
 */
package com.dorvinia.lizhifm.plugin.imagepicker.model.datamodel;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：相册目录实体
 */
public class LocalMediaFolder implements Serializable {

    public String name; //目录名称
    public String path; //目录路径
    public String firstImagePath;  //第一张图片
    public int folderId;   //目录ID
    public boolean isMain; //是否为主目录
    public int imageNum;    //图片数量
    public int post;
    /**
     * Starts as an empty list. setImages may replace it with any list, including null, and
     * getImageNum guards against null.
     */
    public List<BaseMedia> images = new ArrayList<>();
    public boolean isEnd;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public boolean isMain() {
        return isMain;
    }

    public void setMain(boolean main) {
        isMain = main;
    }

    /**
     * The count comes from the images list, not from the imageNum field. For example, after
     * setImageNum(5) on a folder holding 3 images, this still returns 3.
     */
    public int getImageNum() {
        if (images != null) {
            return images.size();
        } else {
            return 0;
        }
    }

    public int getPost() {
        return post;
    }

    public void setPost(int post) {
        this.post = post;
    }

    public void setImageNum(int num) {
        this.imageNum = num;
    }

    public List<BaseMedia> getImages() {
        return images;
    }

    public void setImages(List<BaseMedia> images) {
        this.images = images;
    }
}
