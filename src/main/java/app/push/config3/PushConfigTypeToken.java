package app.push.config3;

import com.google.gson.reflect.TypeToken;
import com.zentezo.component.push.lzpushsdk.config.PushAppConfig;

/**
 * 文件描述：推送配置类型
 */
public final class PushConfigTypeToken extends TypeToken<PushAppConfig> {

}
