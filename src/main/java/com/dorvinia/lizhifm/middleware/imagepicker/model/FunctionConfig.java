/*
 * Holds the settings for a media picker: selection mode and count, crop and its aspect ratio,
 * switches for video, GIF, origin and camera, limits on size, width and duration, preview mode,
 * grid columns and a file path. A Builder starts from defaults and takes chained setters that each
 * return the same Builder. build then copies its values into a new FunctionConfig. The Builder and
 * the config are both Parcelable, each with its own field order, so a Builder parcel cannot be
 * read as a config or the other way round.
 */
package com.dorvinia.lizhifm.middleware.imagepicker.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class FunctionConfig implements Cloneable, Parcelable {

    /**
     * 1024 * 1024 = 1,048,576, so DEFAULT_MAX_FILE_SIZE is 25 * 1,048,576 = 26,214,400.
     */
    public static final long ONE_MEGABYTE = 1024 * 1024;
    public static final int DEFAULT_MAX_IMAGE_SIZE = 25000;
    public static final long DEFAULT_MAX_FILE_SIZE = 25 * ONE_MEGABYTE;
    public int previewMode;
    public int selectMode;
    public int maxSelectNum;
    public boolean enableVideo;//是否开启视频选取，默认不开启
    public boolean enableCrop;//是否开启单图裁剪功能，默认开启
    public int maxImageSize;
    public long maxFileSize;
    public int maxWidth;
    public long maxDuration;
    public boolean showCamera;//是否显示拍照按钮，默认显示
    public int gridColumnCount;
    public boolean enableGif;
    public boolean enableOrigin;//是否开启选择原始图,默认开启
    /**
     * Starts as an empty string, but the Builder constructor overwrites it with builder.filePath,
     * which stays null unless setFilePath is called.
     */
    public String filePath = "";  // 内部存储的图片文件路径
    public int[] cropAspectRatio = {1, 1};  // 默认裁剪为矩形图（正方形）

    /**
     * Copies each Builder field except enableCompress and bitmapConfig, which this class has no
     * fields for. cropAspectRatio becomes the same array object as the Builder's, so changing one
     * changes the other.
     */
    public FunctionConfig(Builder builder) {
        this.selectMode = builder.selectMode;
        this.maxSelectNum = builder.maxSelectNum;
        this.enableCrop = builder.enableCrop;
        this.maxImageSize = builder.maxImageSize;
        this.maxFileSize = builder.maxFileSize;
        this.maxWidth = builder.maxWidth;
        this.maxDuration = builder.maxDuration;
        this.showCamera = builder.showCamera;
        this.enableVideo = builder.enableVideo;
        this.enableGif = builder.enableGif;
        this.enableOrigin = builder.enableOrigin;
        this.previewMode = builder.previewMode;
        this.gridColumnCount = builder.gridColumnCount;
        this.filePath = builder.filePath;
        this.cropAspectRatio = builder.cropAspectRatio;
    }

    /**
     * A mutable holder of picker defaults. It is Parcelable itself, so a Builder can be parceled
     * and built on the receiving side.
     */
    public static class Builder implements Parcelable {
        public int selectMode;
        /**
         * Other defaults: up to 9 picks, max width 960, preview mode 1, 0 grid columns and GIF
         * off.
         */
        public int maxSelectNum = 9;
        public boolean enableCrop = true;//是否开启单图裁剪功能，默认开启
        public boolean showCamera = true;//是否显示拍照按钮，默认显示
        public boolean enableVideo = false;//是否开启视频选取，默认不开启
        public int maxImageSize = DEFAULT_MAX_IMAGE_SIZE;
        public long maxFileSize = DEFAULT_MAX_FILE_SIZE;
        public int maxWidth = 960;
        /**
         * Integer.MAX_VALUE stored in a long, so the default duration limit is 2,147,483,647.
         */
        public long maxDuration = Integer.MAX_VALUE;
        public int previewMode = 1;
        public int gridColumnCount = 0;
        public boolean enableGif = false;
        public boolean enableOrigin = true;//是否默认显示原图勾选,默认true
        public boolean enableCompress = true;//控制是否对图片质量采样压缩，默认开启
        public Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;///色彩模式
        public String filePath;  // 内部存储的图片文件路径
        public int[] cropAspectRatio = {1, 1};  // 默认裁剪为矩形图（正方形）

        public Builder() {
        }

        public Builder setMaxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            return this;
        }


        /**
         * Takes an int although the field is a long, so the largest limit settable here is
         * 2,147,483,647.
         */
        public Builder setMaxFileSize(int maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public Builder setMaxImageSize(int maxImageSize) {
            this.maxImageSize = maxImageSize;
            return this;
        }

        /**
         * Stores only the enum's getValue result, so the Builder, its parcel and the built config
         * hold the int, not the enum.
         */
        public Builder setPreviewMode(PreviewMode mode) {
            this.previewMode = mode.getValue();
            return this;
        }

        /**
         * Keeps the caller's array by reference; a null argument is stored as is and parcels as a
         * null array.
         */
        public Builder setAspectRatio(int[] aspectRatio) {
            this.cropAspectRatio = aspectRatio;
            return this;
        }

        public Builder setSelectMode(SelectMode mode) {
            this.selectMode = mode.getValue();
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }


        public Builder setGridColumnCount(int gridColumnCount) {
            this.gridColumnCount = gridColumnCount;
            return this;
        }


        /**
         * Widens the int into the long field, so values set here never exceed Integer.MAX_VALUE,
         * which is the same as the default.
         */
        public Builder setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /**
         * Each call creates a new FunctionConfig, but all of them share this Builder's
         * cropAspectRatio array.
         */
        public FunctionConfig build() {
            return new FunctionConfig(this);
        }

        public int[] getAspectRatio() {
            return this.cropAspectRatio;
        }



        public Builder setBitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder setEnableCompress(boolean enableCompress) {
            this.enableCompress = enableCompress;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            this.enableCrop = enableCrop;
            return this;
        }

        public Builder setEnableVideo(boolean enableVideo) {
            this.enableVideo = enableVideo;
            return this;
        }

        public Builder setEnableOrigin(boolean enableOrigin) {
            this.enableOrigin = enableOrigin;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder setEnableGif(boolean enableGif) {
            this.enableGif = enableGif;
            return this;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.selectMode);
            dest.writeInt(this.maxSelectNum);
            dest.writeByte(this.enableCrop ? (byte) 1 : (byte) 0);
            dest.writeByte(this.showCamera ? (byte) 1 : (byte) 0);
            dest.writeByte(this.enableVideo ? (byte) 1 : (byte) 0);
            dest.writeInt(this.maxImageSize);
            dest.writeLong(this.maxFileSize);
            dest.writeInt(this.maxWidth);
            dest.writeLong(this.maxDuration);
            dest.writeInt(this.previewMode);
            dest.writeInt(this.gridColumnCount);
            dest.writeByte(this.enableGif ? (byte) 1 : (byte) 0);
            dest.writeByte(this.enableOrigin ? (byte) 1 : (byte) 0);
            dest.writeByte(this.enableCompress ? (byte) 1 : (byte) 0);
            // A null bitmapConfig is written as -1 and any other value as its enum ordinal. The
            // reader below maps -1 back to null and looks any other number up in
            // Bitmap.Config.values().
            dest.writeInt(this.bitmapConfig == null ? -1 : this.bitmapConfig.ordinal());
            dest.writeString(this.filePath);
            dest.writeIntArray(this.cropAspectRatio);
        }

        /**
         * Must read in the same order writeToParcel writes: selectMode, maxSelectNum, then the
         * crop, camera and video bytes, and so on through cropAspectRatio.
         */
        public Builder(Parcel in) {
            this.selectMode = in.readInt();
            this.maxSelectNum = in.readInt();
            this.enableCrop = in.readByte() != 0;
            this.showCamera = in.readByte() != 0;
            this.enableVideo = in.readByte() != 0;
            this.maxImageSize = in.readInt();
            this.maxFileSize = in.readLong();
            this.maxWidth = in.readInt();
            this.maxDuration = in.readLong();
            this.previewMode = in.readInt();
            this.gridColumnCount = in.readInt();
            this.enableGif = in.readByte() != 0;
            this.enableOrigin = in.readByte() != 0;
            this.enableCompress = in.readByte() != 0;
            int tmpBitmapConfig = in.readInt();
            this.bitmapConfig = tmpBitmapConfig == -1 ? null : Bitmap.Config.values()[tmpBitmapConfig];
            this.filePath = in.readString();
            this.cropAspectRatio = in.createIntArray();
        }

        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel source) {
                return new Builder(source);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }


    public int getMaxImageSize() {
        return maxImageSize;
    }


    public int getPreviewMode() {
        return previewMode;
    }

    public int[] getCropAspectRatio() {
        return cropAspectRatio;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getGridColumnCount() {
        return gridColumnCount;
    }


    public long getMaxDuration() {
        return maxDuration;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * True when either limit differs from its default. For example, setMaxImageSize(30000) makes
     * it true even with the default 26,214,400 file size; only both defaults together give false.
     */
    public boolean isLimitChanged() {
        return getMaxImageSize() != DEFAULT_MAX_IMAGE_SIZE || getMaxFileSize() != DEFAULT_MAX_FILE_SIZE;
    }


    public boolean isEnableCrop() {
        return enableCrop;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public boolean isEnableOrigin() {
        return enableOrigin;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isEnableGif() {
        return enableGif;
    }

    @Override
    public FunctionConfig clone() {
        try {
            return (FunctionConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses a different field order from Builder.writeToParcel, starting with previewMode, and
     * leaves out enableCompress and bitmapConfig. Only the FunctionConfig Parcel constructor below
     * can read it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.previewMode);
        dest.writeInt(this.selectMode);
        dest.writeInt(this.maxSelectNum);
        dest.writeByte(this.enableVideo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableCrop ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxImageSize);
        dest.writeLong(this.maxFileSize);
        dest.writeInt(this.maxWidth);
        dest.writeLong(this.maxDuration);
        dest.writeByte(this.showCamera ? (byte) 1 : (byte) 0);
        dest.writeInt(this.gridColumnCount);
        dest.writeByte(this.enableGif ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableOrigin ? (byte) 1 : (byte) 0);
        dest.writeString(this.filePath);
        dest.writeIntArray(this.cropAspectRatio);
    }

    /**
     * Reads the fields back in writeToParcel's order; a cropAspectRatio that was parceled as a
     * null array comes back null.
     */
    public FunctionConfig(Parcel in) {
        this.previewMode = in.readInt();
        this.selectMode = in.readInt();
        this.maxSelectNum = in.readInt();
        this.enableVideo = in.readByte() != 0;
        this.enableCrop = in.readByte() != 0;
        this.maxImageSize = in.readInt();
        this.maxFileSize = in.readLong();
        this.maxWidth = in.readInt();
        this.maxDuration = in.readLong();
        this.showCamera = in.readByte() != 0;
        this.gridColumnCount = in.readInt();
        this.enableGif = in.readByte() != 0;
        this.enableOrigin = in.readByte() != 0;
        this.filePath = in.readString();
        this.cropAspectRatio = in.createIntArray();
    }

    /**
     * Rebuilds a FunctionConfig through the Parcel constructor above. It is separate from
     * Builder.CREATOR, which reads the Builder's own field order.
     */
    public static final Parcelable.Creator<FunctionConfig> CREATOR = new Parcelable.Creator<FunctionConfig>() {
        @Override
        public FunctionConfig createFromParcel(Parcel source) {
            return new FunctionConfig(source);
        }

        @Override
        public FunctionConfig[] newArray(int size) {
            return new FunctionConfig[size];
        }
    };
}
