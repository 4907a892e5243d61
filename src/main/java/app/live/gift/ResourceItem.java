/*
 * Holds one entry of a resource list: id, name, a full-screen int and image, SVGA and audio
 * sources, with static key-name strings kept alongside.
 */
package app.live.gift;

public class ResourceItem {
    public static String ID_KEY = "id";
    public static String NAME_KEY = "name";
    public static String FULL_SCREEN_KEY = "isFullScreen";
    public static String IMG_SRC_KEY = "imgSrc";
    public static String SVGA_SRC_KEY = "svgaSrc";
    public static String AUDIO_SRC_KEY = "audioSrc";
    public long resourceId;
    public String name;
    public int fullScreen;
    public String imageSrc;
    public String svgaSrc;
    public String audioSrc;
}
