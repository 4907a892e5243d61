/*
 * Copies the prompt and timestamp from an fChannelPrompt message, which ChannelMessage decodes for
 * type 1. An absent prompt stays null and an absent timestamp stays 0.
 */
package live.channel.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

/**
 * The channel prompt. 频道事件：提示
 */
public class ChannelPrompt {

    public LZModelsPtlbuf.Prompt prompt;

    public long timestamp;

    public static ChannelPrompt fromProto(LZModelsPtlbuf.fChannelPrompt dto) {
        ChannelPrompt prompt = new ChannelPrompt();
        // 提示
        if (dto.hasPrompt()) {
            prompt.prompt = dto.getPrompt();
        }
        // 时间戳
        if (dto.hasTimestamp()) {
            prompt.timestamp = dto.getTimestamp();
        }
        return prompt;
    }

}
