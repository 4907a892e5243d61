package app.im.listener;

import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;
import com.dorvinia.lizhifm.kit.base.bean.ChatSendErrorReason;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
    void onNewMessage(@NotNull ChatMessage message);

    /**
     * 消息发生变化时调用
     *
     * @param message 消息
     */
    void onMessageChanged(@NotNull ChatMessage message);

    /**
     * 消息发送失败时调用
     *
     * @param message 消息
     * @param reason  发送失败原因
     */
    void onSendError(@NotNull ChatMessage message, @Nullable ChatSendErrorReason reason);

    /**
     * 判断消息是否允许展示
     *
     * @param chatMessage 消息
     * @return 是否允许展示，默认true
     */
    boolean isAllowed(@NotNull ChatMessage chatMessage);

    /**
     * 组装消息
     *
     * @param chatMessage           消息内容
     * @param onPrepareMessageFinish 组装完毕后回调
     */
    void prepareMessage(@NotNull ChatMessage chatMessage, @NotNull Function1<? super ChatMessage, Unit> onPrepareMessageFinish);

    /**
     * 过滤消息
     *
     * @param messages 消息列表
     */
    @NotNull
    List<ChatMessage> filterMessages(@NotNull List<ChatMessage> messages);

    /**
     * isAllowed 的默认实现
     */
    final class DefaultImpls {
        /**
         * Shared fallback for isAllowed that takes the listener explicitly. It ignores both
         * arguments and always returns true, so every message is shown unless an implementation
         * overrides isAllowed with its own rule.
         */
        public static boolean isAllowed(MessageListener listener, @NotNull ChatMessage chatMessage) {
            return true;
        }
    }

}
