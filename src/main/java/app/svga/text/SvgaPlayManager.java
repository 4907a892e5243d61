/*
 * Loads SVGA animations from a URL or an asset name, keeps the drawables in a size-bounded LRU
 * cache keyed by that string, and plays them in SVGAImageView instances. The play methods mark
 * each view with the URL it should show through a view tag. They restart the view's drawable when
 * the tag allows it, take a cached drawable when one exists, and otherwise load through
 * loadAnimation, dropping a result whose URL no longer matches the tag. TextOptions carries text,
 * images and styled text layers, and applyOptions writes them into a drawable's dynamic entity.
 * Cached drawables are shared, so options applied to one appear on every view showing that URL
 * until stopAnimation clears them.
 */
package app.svga.text;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.LruCache;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.alletec.redmarch.common.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.ui.view.ViewUtils;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import lib.utils.ListUtils;
import util.log.Logger2;
import common.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SvgaPlayManager {
    public static final String TAG = "SvgaPlayManager";
    /**
     * Created lazily by getInstance under the class lock. The constructor is also public, so other
     * instances with their own caches can exist.
     */
    public static SvgaPlayManager instance;

    public static final synchronized  SvgaPlayManager getInstance(Context context) {
        if (instance == null) {
            instance = new SvgaPlayManager(context);
        }
        return instance;
    }

    /**
     * Taken from the application context of the first context passed, and used as the context for
     * each SVGAParser.
     */
    public Context appContext;
    /**
     * One paint shared by every applyOptions call. It is reset and restyled each time, then passed
     * to setDynamicText.
     */
    public TextPaint textPaint ;
    public SvgaPlayManager(Context context) {
        appContext = context.getApplicationContext();
        textPaint = new TextPaint();
    }


    /**
     * Max heap in KiB, with one eighth of it as the cache limit. A 256 MiB heap gives 262144 and
     * 32768. Each drawable counts as one ARGB frame of its view box in KiB: 300 x 300 counts 351.
     */
    public int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);;
    public int cacheSize = maxKb/8;
    /**
     * Entries are weighed by sizeOf in KiB, the same unit as cacheSize, and the least recently
     * used drawables are evicted once the total passes that limit. A get also counts as a use.
     */
    public LruCache<String, SVGADrawable> cache = new LruCache<String, SVGADrawable>(cacheSize) {
        @Override
        protected int sizeOf(String key, SVGADrawable value) {
            return (int) (value.getVideoItem().getVideoSize().getWidth() * value.getVideoItem().getVideoSize().getHeight() * 4 / 1024);
        }
    };

    /**
     * Adds the drawable only when the key has no entry, so a drawable already cached for the URL,
     * possibly on screen in other views, is not replaced. The lookup also marks the existing entry
     * as recently used.
     */
    private void putIfAbsent(String url, SVGADrawable anim) {
        if (getCached(url) == null) {
            cache.put(url, anim);
        }
    }

    private SVGADrawable getCached(String url) {
        return cache.get(url);
    }

    /**
     * Writes options into the drawable's dynamic entity under fixed keys: text with the shared
     * paint under TAG_TEXT, head as an image under TAG_HEAD, each ImageLayer image under its
     * layerName, and each LayerInfo as a StaticLayout under its layerName. A null drawable or null
     * options does nothing.
     */
    private void applyOptions(SVGADrawable sd, TextOptions options) {

        if (sd == null || options == null) {
            return;
        }
        // The reset keeps earlier styling from carrying over. textSize goes to setTextSize as
        // pixels, so the default of 22 gives 22 px text.
        if (textPaint != null) {
            textPaint.reset();
            textPaint.setTextSize(TextOptions.getTextSize(options));
            textPaint.setFakeBoldText(TextOptions.isBold(options));
            textPaint.setColor(TextOptions.getColor(options));
        }
        if (!StringUtils.isEmpty(TextOptions.getText(options))) {
            sd.getDynamicItem().setDynamicText(TextOptions.getText(options), textPaint, TextOptions.TAG_TEXT);
        }
        if (!StringUtils.isEmpty(TextOptions.getHead(options))) {
            sd.getDynamicItem().setDynamicImage(TextOptions.getHead(options), TextOptions.TAG_HEAD);
        }
        if (!ListUtils.isEmpty(TextOptions.getTexts(options))) {
            List<ImageLayer> layers = TextOptions.getTexts(options);
            for (ImageLayer layer : layers) {
                sd.getDynamicItem().setDynamicImage(layer.imageUrl, layer.layerName);
            }
        }

        if (!ListUtils.isEmpty(TextOptions.getLayers(options))) {
            List<LayerInfo> layers = TextOptions.getLayers(options);
            for (LayerInfo layer : layers) {
                // Builds one spannable per layer. Each run is appended, then its spans cover
                // exactly that run, from end minus its length up to end, so runs "Hi" and "Bob"
                // get spans 0..2 and 2..5.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                for (TextContent content : layer.contents) {
                    builder.append(content.text);
                    int end = builder.length();
                    // Narrowing the long color to int keeps its low 32 bits as ARGB, so 4278255360
                    // becomes -16711936. The size span is fontSize times three pixels, so 22 gives
                    // 66.
                    builder.setSpan(new ForegroundColorSpan((int) content.colorValue), end - content.text.length(), end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.setSpan(new AbsoluteSizeSpan(content.fontSize * 3), end - content.text.length(), end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                // A fresh paint carrying the screen density measures the layout. Lines wrap at the
                // layer's androidWidth after ViewUtils.dpToPx, and the spans set size and color
                // for each run.
                TextPaint tp = new TextPaint();
                tp.density = ViewUtils.density;
                StaticLayout sl = new StaticLayout(builder, 0, builder.length(), tp, ViewUtils.dpToPx(layer.androidWidth), Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false);
                sd.getDynamicItem().setDynamicText(sl, layer.layerName);
            }
        }
    }

    /**
     * Decodes an animation and reports the result through callback. A string starting with "http"
     * is read as a network URL and anything else as an asset name. A null url, or a malformed URL
     * that is only logged, calls neither onSuccess nor onFailure.
     */
    private void loadAnimation(Context context, String url, SvgaUtil.SvgaCallback callback) {
        SVGAParser parser = new SVGAParser(context);
        SVGAParser.ParseCompletion listener = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                Logger2.info("SVGAUtil " + "loadSvgaAnimation onComplete....");
                // onSuccess gets both this drawable and the raw video item. Callers in this class
                // either use this drawable or build their own from the item.
                SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
                if (callback != null) {
                    callback.onSuccess(svgaDrawable, videoItem);
                }
            }

            @Override
            public void onError() {
                Logger2.debug("SVGAUtil " + "loadSvgaAnimation onError....");
                if (callback != null) {
                    callback.onFailure();
                }
            }
        };
        if (url != null) {
            if (url.startsWith("http") || url.startsWith("https")) {
                try {
                    parser.decodeFromURL(new URL(url), listener);
                } catch (MalformedURLException e) {
                    Logger2.error( e);
                }
            } else {
                parser.decodeFromAssets(url, listener);
            }
        }
    }

    /**
     * Drops the cached drawable for url, if there is one. Views already showing it keep it.
     */
    public void remove(String url) {
        if (getCached(url) != null)
            cache.remove(url);
    }

    /**
     * Stops iv, then clears the cached drawable's dynamic entity if the URL is cached.
     */
    public void stopAnimation(SVGAImageView iv, String url) {
        if (iv != null) {
            iv.stopAnimation();
        }
        SVGADrawable sd = getCached(url);
        if (sd != null) {
            sd.getDynamicItem().clearDynamicObjects();
        }
    }

    /**
     * Options reach only a drawable already in the cache. For a URL not yet cached nothing
     * happens, and a later play has to pass the options again.
     */
    public void setOptions(SVGAImageView iv, String url, TextOptions options) {
        SVGADrawable drawable = getCached(url);
        if (drawable != null && null != options) {
            applyOptions(drawable, options);
        }
    }

    public void play(SVGAImageView iv, String url) {
        play(iv, url, null);
    }

    public void play(final SVGAImageView iv, final String url, final PlayCallback callback) {
        play(iv, url, null, callback);
    }

    /**
     * Defaults used by the shorter overloads: no options, infinite 0 so playback starts, clear
     * after end, and no height change.
     */
    public void play(final SVGAImageView iv, final String url, TextOptions options, final PlayCallback callback) {
        playWith(iv, url, options, callback, 0,true, false);
    }

    /**
     * Sets up a drawable only when the view shows none, or when the keyed tag is set and svgaUrl
     * differs from that tag. Otherwise the current drawable stays, and h() runs only if c() is
     * false. When infinite is 0, h() starts playback; any other value goes to stepToFrame as the
     * frame.
     */
    public void playWith(final SVGAImageView svgaView,
                         final String svgaUrl,
                         TextOptions options,
                         final PlayCallback callback,
                         final int infinite,
                         final boolean clearAfterEnd,
                         final boolean resizeImageView
                         ) {
        // Set before the branch, so it also applies when the else branch only restarts the current
        // drawable.
        svgaView.setClearsAfterStop(clearAfterEnd);
        if (svgaView.getDrawable() == null
                || svgaView.getTag(R.id.social_image_svga) != null && !svgaUrl.equals(svgaView.getTag(R.id.social_image_svga))) {
            // On a cache hit, options go into the shared cached drawable before it is shown, and
            // resizing uses that drawable's video item.
            SVGADrawable dr = getCached(svgaUrl);
            if (dr != null) {
                if (options != null) {
                    applyOptions(dr, options);
                }
                if (resizeImageView) {
                    adjustHeight(svgaView, dr.getVideoItem());
                }
                svgaView.setImageDrawable(dr);
                if (infinite == 0) {
                    svgaView.startAnimation();
                }else {
                    svgaView.stepToFrame(infinite,true);
                }
            }else{
                final TextOptions textOptions = options;
                // The loaded drawable is cached only after applyOptions, so it keeps these dynamic
                // items, and later cache hits without options show them too.
                loadAnimation(appContext, svgaUrl, new SvgaUtil.SvgaCallback() {
                    @Override
                    public void onSuccess(SVGADrawable svgaDrawable, SVGAVideoEntity videoItem) {
                        // The tag is written below, after loadAnimation returns. A result is shown
                        // only if the tag still names this URL at that point, so a late result for
                        // a URL that a newer call replaced is dropped and never cached.
                        if (!svgaUrl.equals(svgaView.getTag(R.id.social_image_svga))) {
                            return;
                        }
                        // A new drawable with its own dynamic entity is built from the video item
                        // instead of using svgaDrawable.
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                        if (resizeImageView) {
                            adjustHeight(svgaView, videoItem);
                        }
                        svgaView.setImageDrawable(drawable);
                        if (textOptions != null) {
                            applyOptions(drawable, textOptions);
                        }
                        if (infinite == 0) {
                            svgaView.startAnimation();
                        }else {
                            svgaView.stepToFrame(infinite,true);
                        }
                        putIfAbsent(svgaUrl, drawable);
                    }

                    @Override
                    public void onFailure() {
                        // A failure only logs. The tag stays set to svgaUrl and PlayCallback gets
                        // no call.
                        Logz.tag("SvgaPlayManager").error("loadAnim onLoadFailed url : " + svgaUrl);
                    }
                });

            }
            // Set on both the cache and load paths. Later calls and the load callback compare
            // against it.
            svgaView.setTag(R.id.social_image_svga, svgaUrl);
            // Replaces any callback the view had. With clearAfterEnd it empties the view after the
            // animation finishes, so the next call on that view goes through the cache or load
            // path again.
            svgaView.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    if (callback != null) {
                        callback.onEnd();
                    }
                    //播放完成时清除视图
                    if (clearAfterEnd) {
                        svgaView.stopAnimation(true);
                        svgaView.setImageDrawable(null);
                        svgaView.setCallback(null);
                        svgaView.clearAnimation();
                    }
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int frame, double percentage) {
                    // onStart fires every time frame 0 is stepped, so once on each pass of a
                    // repeating animation, and always before onFrame for that step.
                    if (frame == 0 && callback != null) {
                        callback.onStart();
                    }
                    if (callback != null) {
                        callback.onFrame(frame, percentage);
                    }

                }
            });
        } else {
            // When the drawable stays, options, the PlayCallback, resizing and the frame argument
            // are not applied.
            if (!svgaView.isAnimating()) {
                svgaView.startAnimation();
            }
        }
    }


    /**
     * Plays url with loops set to 0, with no options or PlayCallback, following the same tag and
     * cache rules as playWith.
     */
    public void playLoop(final SVGAImageView svgaView, final String svgaUrl) {
        svgaView.setLoops(0);//设置loop=0,表示无限循环
        if (svgaView.getDrawable() == null
                || svgaView.getTag(R.id.social_image_svga) != null && !svgaUrl.equals(svgaView.getTag(R.id.social_image_svga))) {
            SVGADrawable dr = getCached(svgaUrl);
            if (dr != null) {
                svgaView.setImageDrawable(dr);
                svgaView.startAnimation();
                // Only the cache-hit path makes the view visible.
                svgaView.setVisibility(View.VISIBLE);
            } else {
                loadAnimation(appContext, svgaUrl, new SvgaUtil.SvgaCallback() {
                    @Override
                    public void onSuccess(SVGADrawable anim, SVGAVideoEntity videoItem) {
                        if (!svgaUrl.equals(svgaView.getTag(R.id.social_image_svga))) {
                            return;
                        }
                        if (anim != null) {
                            // Here the drawable built by loadAnimation itself is cached and shown.
                            putIfAbsent(svgaUrl, anim);
                            svgaView.setImageDrawable(anim);
                            svgaView.startAnimation();
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
            svgaView.setTag(R.id.social_image_svga, svgaUrl);
        } else {
            if (!svgaView.isAnimating()) {
                svgaView.startAnimation();
            }
        }
    }

    /**
     * Works like playLoop but with clear-after-stop and no change to loops. A loaded result is
     * wrapped in a new drawable with its own dynamic entity before it is cached.
     */
    public void playAndClear(final SVGAImageView svgaView, final String svgaUrl) {
        svgaView.setClearsAfterStop(true);
        //不管是否已经播放完毕,都START
        if (svgaView.getDrawable() == null
                || svgaView.getTag(R.id.social_image_svga) != null && !svgaUrl.equals(svgaView.getTag(R.id.social_image_svga))) {
            SVGADrawable dr = getCached(svgaUrl);
            if (dr != null) {
                svgaView.setImageDrawable(dr);
                svgaView.startAnimation();
            } else {
                loadAnimation(appContext, svgaUrl, new SvgaUtil.SvgaCallback() {
                    @Override
                    public void onSuccess(SVGADrawable anim, SVGAVideoEntity videoItem) {
                        if (!svgaUrl.equals(svgaView.getTag(R.id.social_image_svga))) {
                            return;
                        }
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                        svgaView.setImageDrawable(drawable);
                        svgaView.startAnimation();
                        putIfAbsent(svgaUrl, drawable);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
            svgaView.setTag(R.id.social_image_svga, svgaUrl);
        } else {
            if (!svgaView.isAnimating()) {
                svgaView.startAnimation();
            }
        }
    }

    /**
     * Height follows screen width divided by width/height: width 1080 with a ratio of 2.0 gives 540.
     * The view must have FrameLayout.LayoutParams, or the cast throws.
     */
    private void adjustHeight(SVGAImageView svgaView, SVGAVideoEntity entity) {
        double videoScale = entity.getVideoSize().getWidth() / entity.getVideoSize().getHeight();
        int screenWidth = ViewUtils.getScreenWidth(svgaView.getContext());
        ViewUtils.getScreenHeight(svgaView.getContext());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) svgaView.getLayoutParams();
        lp.height = (int) (screenWidth / videoScale);
        svgaView.setLayoutParams(lp);
    }

    /**
     * Returns early only when both values are null. A single null still reaches applyOptions,
     * which ignores it, so options are applied only to a cached drawable and only when options are
     * non-null.
     */
    public void updateOptions(final SVGAImageView iv, final String url, TextOptions options) {
        SVGADrawable drawable = getCached(url);
        if (drawable == null && options == null) {
            return;
        }
        applyOptions(drawable, options);
    }

    /**
     * Called only from the SVGACallback that playWith installs: onStart and onFrame from onStep,
     * and onEnd from onFinished.
     */
    public interface PlayCallback {
        void onStart();

        void onFrame(int frame, double percentage);

        void onEnd();
    }

    /**
     * Builder-style holder that applyOptions reads through its static getters. The constructor
     * makes both lists non-null and empty.
     */
    public static class TextOptions {
        public String text;
        public String head;
        public String badge;
        /**
         * -1 is the ARGB int with every bit set, which is opaque white.
         */
        public int color = -1;
        /**
         * Passed unchanged to TextPaint.setTextSize in applyOptions.
         */
        public int textSize = 22;
        public boolean bold = false;
        public List<ImageLayer> texts;
        public List<LayerInfo> layers;
        public static final String TAG_TEXT = "text";
        public static final String TAG_HEAD = "head";
        public static final String TAG_BADGE = "badge";
        public static final String TAG_TEXT0 = "text0";
        public static final String TAG_TEXT1 = "text1";
        public static final String TAG_IMAGE0 = "image0";
        public static final String TAG_IMAGE1 = "image1";


        public TextOptions() {
            texts = new ArrayList<>();
            layers = new ArrayList<>();
        }

        public static int getTextSize(TextOptions options) {
            return options.textSize;
        }

        public static boolean isBold(TextOptions options) {
            return options.bold;
        }

        public static int getColor(TextOptions options) {
            return options.color;
        }

        public static String getText(TextOptions options) {
            return options.text;
        }

        public static String getHead(TextOptions options) {
            return options.head;
        }

        public static List getTexts(TextOptions options) {
            return options.texts;
        }

        public static List getLayers(TextOptions options) {
            return options.layers;
        }

        public TextOptions setBold(boolean bold) {
            this.bold = bold;
            return this;
        }

        public TextOptions setHead(String head) {
            this.head = head;
            return this;
        }

        public TextOptions setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Copies into the existing list, so later changes to the argument list don't reach these
         * options. A null argument throws from addAll.
         */
        public TextOptions setTexts(List<ImageLayer> layers) {
            texts.clear();
            texts.addAll(layers);
            return this;
        }

        public TextOptions setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public TextOptions setLayers(List<LayerInfo> layers) {
            this.layers.clear();
            this.layers.addAll(layers);
            return this;
        }

        public TextOptions setTextSize(int dp) {
            this.textSize = dp;
            return this;
        }

        public TextOptions setBadge(String badgeUrl) {
            this.badge = badgeUrl;
            return this;
        }
    }
}
