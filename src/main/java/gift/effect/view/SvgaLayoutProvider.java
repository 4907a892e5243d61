package gift.effect.view;

import app.live.gift.LiveWebAnimEffect;

import com.alletec.redmarch.gift.effectRender.view.LiveSvgaLayout;

/**
 * SVGA 布局提供者，用于获取 {@link LiveSvgaLayout}。
 */
public interface SvgaLayoutProvider {
    /**
     * 根据特效获取 SVGA 布局容器。
     *
     * @param effect 当前礼物特效
     * @return SVGA 播放容器（含文本叠加）
     */
    LiveSvgaLayout getSvgaLayout(LiveWebAnimEffect effect);
}
