/*
 * Groups two protocol command codes and a payload limit as compile-time int constants. The nested
 * Companion has no members.
 */
package app.im.protocol;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImProtocolConstants {
  public final static int CMD_ALPHA = 0x6009;
  public final static int CMD_BETA = 0x2205;
  public final static int PAYLOAD_LIMIT = 80;

  public static final ImProtocolConstants.Companion COMPANION = new ImProtocolConstants.Companion(null);

  public final static class Companion {

    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
