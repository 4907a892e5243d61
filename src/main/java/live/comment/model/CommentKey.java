/*
 * Plain holder pairing a comment id and timestamp with a label; the empty constructor leaves id
 * and timestamp at 0 and label null.
 */
package live.comment.model;

public class CommentKey {
  public long id;
  public long timestamp;
  public String label;

  public CommentKey(long id, long timestamp, String label) {
    this.id = id;
    this.timestamp = timestamp;
    this.label = label;
  }

  public CommentKey() {
  }
}
