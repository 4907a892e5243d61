package app.lib.base.image.engine.key;

import app.image.loader.ImageConfig;

/** Default image cache key: the url together with the requested width and height. */
public class DefaultKeyGenerator implements ImageConfig.KeyGenerator {

    @Override
    public String generateKey(String url, int width, int height) {
        return url + "_" + width + "x" + height;
    }
}
