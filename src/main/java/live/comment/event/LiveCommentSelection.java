/*
 * ValueHolder with a mutable id list that starts empty, never null.
 */
package live.comment.event;

import app.live.callback.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public class LiveCommentSelection extends ValueHolder {

    public List<Long> selectedIds = new ArrayList<>();

}
