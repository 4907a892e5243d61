/*
 * Sets the rating type on a platform MediaSession that callers pass as a plain Object.
 */
package platform.support.media.compat.session;

import android.media.session.MediaSession;
import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public class MediaSessionRatingType {
  /**
   * The argument must be an android.media.session.MediaSession, or the cast throws
   * ClassCastException.
   */
  public static void setRatingType2(Object mediaSession, int type) {
    ((MediaSession) mediaSession).setRatingType(type);
  }
}
