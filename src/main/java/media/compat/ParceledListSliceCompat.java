/*
 * Creates instances of the hidden platform class android.content.pm.ParceledListSlice from a list
 * of media items by reflection, looking up its List constructor once when the class loads.
 */
package media.compat;

import android.media.browse.MediaBrowser;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

@RequiresApi(21)
public class ParceledListSliceCompat {
  /**
   * Stays null if the class or its constructor cannot be found; that failure is only printed.
   */
  public static Constructor sliceConstructor;

  static {
    try {
      //noinspection unchecked,JavaReflectionFindingErrors
      Class
          declaredClass = Class.forName("android.content.pm.ParceledListSlice");
      sliceConstructor = declaredClass.getConstructor(List.class);
    } catch (ClassNotFoundException | NoSuchMethodException e) {
      e.printStackTrace();
    }
  }

  public static Object newParceledListSlice(List<MediaBrowser.MediaItem> items) {
    Object instance = null;
    try {
      // Relies on the static lookup having set the constructor; if the call fails with one of the
      // caught exceptions, it is printed and null is returned.
      instance = sliceConstructor.newInstance(items);
    } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
      e.printStackTrace();
    }
    return instance;
  }
}
