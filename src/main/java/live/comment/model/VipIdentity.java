/*
 * Copies a protobuf VIP identity's image, title and action strings. A null message leaves all
 * three null, as the empty constructor does.
 */
package live.comment.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

public class VipIdentity {

  public String image;
  public String title;
  public String action;

  public VipIdentity() {
  }

  public VipIdentity(LZModelsPtlbuf.userFVIPIdentity identity) {
    if (identity == null) {
      return;
    }
    this.image = identity.getImage();
    this.title = identity.getTitle();
    this.action = identity.getAction();
  }
}
