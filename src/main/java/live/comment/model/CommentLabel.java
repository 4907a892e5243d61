/*
 * Plain data holder for a label's kind code and its text, with no behavior.
 */
package live.comment.model;

public class CommentLabel {

  public int kind;
  public String text;
}
