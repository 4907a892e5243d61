/*
 * Holds the tag string used for the interactive feature.
 */
package com.alletec.redmarch2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * 互动中用到的tag
 */
public final class RtcTags {

  /**
   * The companion has no members; its marker constructor only delegates to the no-argument one.
   */
  public static final Companion companion = new Companion(null);

  @NotNull
  public final static String RTC_TAG = "rtc_tag_RenlaFen";

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
