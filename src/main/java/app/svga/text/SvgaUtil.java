/*
 * Decodes SVGA animations from an http(s) URL or an asset path and puts them on a view. loadSvga
 * is the single decoding path: it wraps the parsed SVGAVideoEntity in an SVGADrawable and reports
 * to an SvgaCallback. loadSvgaView builds on it by setting the drawable on an SVGAImageView before
 * notifying. The play helpers supply a callback that starts the animation and sets whether the
 * last frame is cleared on stop, and the text variants first put text into a layer of the
 * drawable's dynamic item.
 */
package app.svga.text;

import android.content.Context;
import android.text.StaticLayout;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import com.opensource.svgaplayer.SVGADrawable;

import org.jetbrains.annotations.NotNull;

import base.utils.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public class SvgaUtil {

    /**
     * Receives either the drawable built from a decoded animation or a failure signal from the
     * parser.
     */
    public interface SvgaCallback {
        void onSuccess(SVGADrawable drawable, SVGAVideoEntity videoItem);

        void onFailure();
    }

    public interface SvgaViewCallback {
        void onSuccess(SVGAImageView view, SVGAVideoEntity videoItem);

        void onFailure(SVGAImageView view);
    }

    /**
     * A null context returns at once with no callback. A null url, or a malformed http one, also
     * ends without either callback method running, because only parser errors reach onError.
     */
    public static void loadSvga(Context context, String url, SvgaCallback callback) {
        if (context == null)
            return;
        SVGAParser mParser = new SVGAParser(context);
        SVGAParser.ParseCompletion parseCallback = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable mDrawable = new SVGADrawable(svgaVideoEntity);
                if (callback != null) {
                    callback.onSuccess(mDrawable, svgaVideoEntity);
                }
            }

            @Override
            public void onError() {
                Logger.d("SVGAUtil loadSvgaAnimation onError....");
                if (callback != null) {
                    callback.onFailure();
                }
            }
        };

        if (url != null) {
            // Any string starting with http, https included, is fetched over the network; anything
            // else is read as a path inside the app's assets.
            if (url.startsWith("http") || url.startsWith("https")) {
                try {
                    mParser.decodeFromURL(new URL(url), parseCallback);
                } catch (MalformedURLException e) {
                    Logger.e(e);
                }
            } else {
                mParser.decodeFromAssets(url, parseCallback);
            }
        }
    }

    /**
     * Returns without loading when view is null; otherwise decodes with the view's own context and
     * sets the drawable on the view before the callback runs, so a callback can start the
     * animation directly.
     */
    public static void loadSvgaView(final SVGAImageView view, String url, final SvgaViewCallback callback) {
        if (view == null)
            return;
        loadSvga(view.getContext(), url, new SvgaCallback() {
            @Override
            public void onSuccess(SVGADrawable drawable, SVGAVideoEntity videoItem) {
                view.setImageDrawable(drawable);
                if (callback != null) {
                    callback.onSuccess(view, videoItem);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(view);
                }
            }
        });
    }


    /**
     * With isClearAfterStop true the animation starts once loaded and its last frame is cleared
     * when it stops; with false no callback is passed, so the drawable is only set on the view and
     * not started.
     */
    public static void playOnce(SVGAImageView view, String url, final boolean isClearAfterStop) {
        SvgaViewCallback callback = null;
        if (isClearAfterStop) {
            callback = new SvgaViewCallback() {
                @Override
                public void onSuccess(SVGAImageView svgaImageView, SVGAVideoEntity svgaVideoEntity) {
                    svgaImageView.startAnimation();
                    svgaImageView.setClearsAfterStop(true);
                }

                @Override
                public void onFailure(SVGAImageView svgaImageView) {

                }
            };
        }
        loadSvgaView(view, url, callback);
    }

    /**
     * Goes through loadSvga rather than loadSvgaView, so the drawable reaches the view only inside
     * the callback below, after the text is in place.
     */
    public static void playWithText(SVGAImageView view, String url, boolean isClearAfterStop, final StaticLayout nameLayer, final String label) {
        SvgaCallback callback = null;
        if (isClearAfterStop) {
            callback = new SvgaCallback() {
                @Override
                public void onSuccess(SVGADrawable drawable, SVGAVideoEntity videoItem) {
                    if (nameLayer != null) {
                        // Replaces the layer keyed by label with the prebuilt StaticLayout; a null
                        // nameLayer plays the animation with its own content.
                        drawable.getDynamicItem().setDynamicText(nameLayer, label);
                    }
                    view.setImageDrawable(drawable);
                    view.startAnimation();
                    view.setClearsAfterStop(true);
                }

                @Override
                public void onFailure() {

                }
            };
        }
        loadSvga(view.getContext(), url, callback);
    }

    /**
     * Works like playWithText, but the text comes from textLayer's string and TextPaint under its
     * label key instead of from a prebuilt layout.
     */
    public static void playWithTextLayer(SVGAImageView view, String url, boolean isClearAfterStop, final TextLayer textLayer) {
        SvgaCallback callback = null;
        if (isClearAfterStop) {
            callback = new SvgaCallback() {
                @Override
                public void onSuccess(SVGADrawable drawable, SVGAVideoEntity videoItem) {
                    if (textLayer != null) {
                        drawable.getDynamicItem().setDynamicText(textLayer.getText(), textLayer.getPaint(), textLayer.getLabel());
                    }
                    view.setImageDrawable(drawable);
                    view.startAnimation();
                    view.setClearsAfterStop(true);
                }

                @Override
                public void onFailure() {

                }
            };
        }
        loadSvga(view.getContext(), url, callback);
    }

    /**
     * defaultCallback decides whether the animation is started once it is on the view;
     * isClearAfterStop is then applied as given, so false leaves the last frame in place after
     * stopping.
     */
    public static void playWithClearOption(SVGAImageView view, String url, boolean defaultCallback, final boolean isClearAfterStop) {
        SvgaViewCallback callback = null;
        if (defaultCallback) {
            callback = new SvgaViewCallback() {
                @Override
                public void onSuccess(SVGAImageView svgaImageView, SVGAVideoEntity svgaVideoEntity) {
                    svgaImageView.startAnimation();
                    svgaImageView.setClearsAfterStop(isClearAfterStop);
                }

                @Override
                public void onFailure(SVGAImageView svgaImageView) {

                }
            };
        }
        loadSvgaView(view, url, callback);
    }
}
