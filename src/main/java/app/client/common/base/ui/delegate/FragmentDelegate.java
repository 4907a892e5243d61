/*
 * Base class for helpers attached to a fragment; the constructor fills only the fragment
 * reference. The lifecycle hooks, from attach through detach plus visibility and hidden-state
 * changes, are all empty, so subclasses override just the ones they use.
 */
package app.client.common.base.ui.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui.fragment.BaseFragment;

import androidx.annotation.Nullable;

public class FragmentDelegate extends DelegateHost {

    public FragmentDelegate(BaseFragment fragment) {
        super(fragment);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {

    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    public void onAttach(Context context) {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroyView() {

    }

    public void onDestroy() {

    }

    public void onDetach() {

    }

    public void onSaveState() {

    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    public void onActivityCreated() {

    }

    public void onUpdate() {

    }

    public void onUserVisibleChanged(boolean isVisible) {

    }

    public void onHiddenChangedWithState(boolean hidden, boolean isOnResumeState) {

    }

    /**
     * Returns null when the fragment has been collected, and otherwise whatever getArguments
     * gives, which is null if no arguments were set.
     */
    public Bundle getFragmentArguments() {
        if (fragmentRef != null && fragmentRef.get() != null) {
            return fragmentRef.get().getArguments();
        }
        return null;
    }
}
