/*
 * Stores the tag array reference as given, without copying, and gives both callbacks empty bodies,
 * so results and changes are ignored unless a subclass overrides them.
 */
package app.tags;

import androidx.annotation.NonNull;

import java.util.List;

public class TagHolder implements TagCallback {
    public String[] tags;

    @Override
    public String[] getTags() {
        return tags;
    }

    @Override
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    @Override
    public void onTagsResult(int subType, @NonNull String[] appliedTags, @NonNull List<String> successes,
        @NonNull List<String> errors, @NonNull List<String> conflicts) {

    }

    @Override
    public void onTagsChanged(int subType, @NonNull String[] tags) {

    }
}
