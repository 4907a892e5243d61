/*
 * Serializable record of a live room's and channel's ids, plus a uniqueId field with constants
 * naming left, current and right slots.
 */
package com.alletec.redmarch.live.common.bean;

import java.io.Serializable;

public class SlideLive implements Serializable {

    public static final int LEFT_UNIQUE_ID = 0;
    public static final int CUR_UNIQUE_ID = 1;
    public static final int RIGHT_UNIQUE_ID = 2;

    public int uniqueId;
    public long liveId;
    public long channelId;
}
