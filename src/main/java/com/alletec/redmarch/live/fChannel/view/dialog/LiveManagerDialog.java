/*
 * Opens the dialog Activity with one of two lists, chosen by an int extra. The static starters put
 * 1000 or 1001 under ListDelegate.TYPE_KEY, and add an optional bundle under KEY_DATA. In
 * onCreated, ListDelegate turns that number into an OwnManagerDialog (1000) or a BanListDialog
 * (1001). It then forwards the base class hooks to that object: intent data, view binding and
 * destroy.
 */
package com.alletec.redmarch.live.fChannel.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alletec.redmarch.live.R;

import live.manager.dialog.BaseManagerDialog;
import live.manager.dialog.BanListDialog;
import live.manager.dialog.OwnManagerDialog;

public class LiveManagerDialog extends AbstractDialogActivity {
    public static final String DATA_KEY_CHANNELID = "channelid";
    public static final String DATA_KEY_LIVEID    = "myliveid";
    public ListDelegate managerDelegate;

    public static void showBanUserrList(Context context, Bundle data) {
        Intent intent = new Intent(context, LiveManagerDialog.class);
        // A null bundle is left out, so onIntentData later receives null.
        if (data != null) {
            intent.putExtra(KEY_DATA, data);
        }
        intent.putExtra(ListDelegate.TYPE_KEY, 1001);
        context.startActivity(intent);
    }


    public static void showManagerList(Context context, Bundle data) {
        Intent intent = new Intent(context, LiveManagerDialog.class);
        if (data != null) {
            intent.putExtra(KEY_DATA, data);
        }
        intent.putExtra(ListDelegate.TYPE_KEY, 1000);
        context.startActivity(intent);
    }

    @Override public int getLayoutId() {
        return R.layout.view_live_manager_list;
    }

    @Override public void onBindViewAction(View view) {
        // The title's hide control runs the same slide-down close as a back press.
        findViewById(R.id.live_manager_list_title_hidn).setOnClickListener(v -> hidenAmimation());
        ListDelegate.bindView(managerDelegate, view);
    }

    @Override public void onCreated() {
        // The base onCreate calls this before onIntentData and view binding, so the delegate
        // exists when they forward to it; a missing extra gives -1.
        managerDelegate = new ListDelegate(this, getIntent().getIntExtra(ListDelegate.TYPE_KEY, -1));
    }

    @Override public void onIntentData(Bundle data) {
        ListDelegate.applyIntentData(managerDelegate,data);
    }

    @Override
    public void onDestroyed() {
        ListDelegate.destroy(managerDelegate);
    }


    /**
     * The static helpers call straight into the ListDelegate they are given, so each needs a
     * non-null one.
     */
    public static class ListDelegate {

        public static final String TYPE_KEY = "type";
        public BaseManagerDialog delegate;
        public int listType ;

        public ListDelegate(Context context, int type) {
            this.listType = type;
            // Any other type, such as -1 from a missing extra, leaves delegate null, and each
            // private forwarder below checks for null, so bind, read and destroy do nothing.
            switch (type) {
                case 1000:
                    delegate = new OwnManagerDialog(context);
                    break;
                case 1001:
                    delegate = new BanListDialog(context);
                    break;
            }

        }

        public static void destroy(ListDelegate delegate) {
            delegate.releaseList();
        }

        public static void bindView(ListDelegate delegate, View view) {
            delegate.attachView(view);
        }

        public static void applyIntentData(ListDelegate delegate, Bundle data) {
            delegate.applyBundle(data);
        }


        private void attachView(View view) {
            if (delegate != null) {
                delegate.bindViews(view);
            }
        }

        private void releaseList() {
            if (delegate != null) {
                delegate.onDestroy();
            }
        }

        private void applyBundle(Bundle data) {
            if (delegate != null) {
                delegate.readArguments(data);
            }
        }
    }


}
