package app.im.listener;

import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;
import com.dorvinia.lizhifm.kit.base.bean.ChatSendErrorReason;

import java.util.List;

import m.i2.s.l_2;
import m.r1;

import r.c.a.d_2;
import r.c.a.e;

/**
 * 消息监听
 *
 */
public interface MessageListener {

    /**
     * 收到新消息时调用
     *
     * @param message 消息
     */
    void onNewMessage(@d_2 ChatMessage message);

    /**
     * 消息发生变化时调用
     *
     * @param message 消息
     */
    void onMessageChanged(@d_2 ChatMessage message);

    /**
     * 消息发送失败时调用
     *
     * @param message 消息
     * @param reason  发送失败原因
     */
    void onSendError(@d_2 ChatMessage message, @e ChatSendErrorReason reason);

    /**
     * 判断消息是否允许展示
     *
     * @param chatMessage 消息
     * @return 是否允许展示，默认true
     */
    boolean isAllowed(@d_2 ChatMessage chatMessage);

    /**
     * 组装消息
     *
     * @param chatMessage           消息内容
     * @param onPrepareMessageFinish 组装完毕后回调
     */
    void prepareMessage(@d_2 ChatMessage chatMessage, @d_2 l_2<? super ChatMessage, r1> onPrepareMessageFinish);

    /**
     * 过滤消息
     *
     * @param messages 消息列表
     */
    @d_2
    List<ChatMessage> filterMessages(@d_2 List<ChatMessage> messages);

    /**
     * isAllowed 的默认实现
     */
    final class DefaultImpls {
        /**
         * Shared fallback for isAllowed that takes the listener explicitly. It ignores both
         * arguments and always returns true, so every message is shown unless an implementation
         * overrides isAllowed with its own rule.
         */
        public static boolean isAllowed(MessageListener listener, @d_2 ChatMessage chatMessage) {
            return true;
        }
    }

}
