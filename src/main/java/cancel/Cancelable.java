/*
 * Single-method contract for objects whose work can be stopped by calling cancel().
 */
package cancel;

public interface Cancelable {
  void cancel();
}
