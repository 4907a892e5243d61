/*
 * Groups the image strings attached at one index position of a comment.
 */
package live.comment.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论中某个位置附带的多张图片
 */
public class CommentImages {

  public int index;
  public List<String> images = new ArrayList<>();
}
