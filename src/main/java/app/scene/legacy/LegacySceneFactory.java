/*
 * Supplies new LegacySceneFactory instances through a static method; the class holds no state.
 */
package app.scene.legacy;

@Deprecated
public class LegacySceneFactory {
   static public LegacySceneFactory create() {
      return new LegacySceneFactory();
   }
}
