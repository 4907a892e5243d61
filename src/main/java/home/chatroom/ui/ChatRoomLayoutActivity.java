/*
 * A BaseFragment subclass that only supplies the chat room layout resource id.
 */
package home.chatroom.ui;

import app.ui.fragment.BaseFragment;
import com.alletec.redmarch.home.R;

public class ChatRoomLayoutActivity extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.home_chatroom_activity;
    }
}
