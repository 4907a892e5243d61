/*
 * Tag contract: a tag array with get and set, plus callbacks for apply results split into
 * successes, errors and conflicts, and for tag changes, each with a subType.
 */
package app.tags;

import androidx.annotation.NonNull;

import java.util.List;

public interface TagCallback {

    String[] getTags();

    void setTags(String[] tags);

    void onTagsResult(int subType, @NonNull String[] appliedTags, @NonNull List<String> successes,
        @NonNull List<String> errors, @NonNull List<String> conflicts);

    void onTagsChanged(int subType, @NonNull String[] tags);
}
