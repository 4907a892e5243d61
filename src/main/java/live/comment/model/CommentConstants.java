/*
 * Holds a single flag constant whose bit value, 0x08, matches CommentFlags.VIP.
 */
package live.comment.model;

public class CommentConstants {
  public static final int FLAG_VIP = 0x08;
}
