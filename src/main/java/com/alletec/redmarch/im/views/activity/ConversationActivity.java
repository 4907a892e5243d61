package com.alletec.redmarch.im.views.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alletec.redmarch.common.ui.activity.BaseActivity;

import app.conversation.ui.ConversationListFragment;
import app.navigation.api.RouterPaths;

/** The page of the route "/im/conversation" (RouterPaths.conversationPage): the conversation list. */
@Route(path = RouterPaths.conversationPage)
public class ConversationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.list_container);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.list_container, new ConversationListFragment()).commit();
        }
    }
}
