/*
 * Declares comment type values as single bits so that they can be combined and tested with bitwise
 * operators; SYSTEM_PINNED (17) equals SYSTEM | ANONYMOUS (16 + 1), and ALL sets the low eight
 * bits.
 */
package live.comment.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops the annotation at compile time; only the int constants remain usable at
 * runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CommentFlags {

  int NONE = 0B00000000;               // 0
  int ANONYMOUS = 0B00000001;          // 1
  int PINNED = 0B00000010;             // 2
  int HIGHLIGHTED = 0B00000100;        // 4
  int VIP = 0B00001000;                // 8
  int SYSTEM = 0B00010000;             // 16
  int SYSTEM_PINNED = 0B00010001;      // 17
  int SPECIAL = 0B00100000;            // 32
  int ALL = 0B11111111;                // 255
}
