package gift.effect.view;

import app.live.gift.AnimResource;
import app.live.gift.LiveWebAnimEffect;

import com.alletec.redmarch.gift.effectRender.view.LiveAnimWebView;

/**
 * 为礼物特效提供播放视图与资源。
 */
public interface EffectViewProvider {

    /**
     * 返回挂载 H5 特效的 WebView 容器。
     */
    LiveAnimWebView getAnimWebView(LiveWebAnimEffect effect);

    /**
     * 根据特效 key 找到资源。
     */
    AnimResource getEffectResource(String key);

    /**
     * 礼物特效开关。
     */
    boolean isEnabled(boolean propertyOpen);

}
