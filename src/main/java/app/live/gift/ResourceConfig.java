/*
 * Holds the layout and resource list for one configured animation: a base path, name, type and a
 * map of ResourceItem by key, plus size and padding values. Instance fields take their starting
 * values from the static defaults when an object is constructed, so changing a static default
 * affects only configs created afterwards.
 */
package app.live.gift;

import java.util.HashMap;
import java.util.Map;

public class ResourceConfig {
    public String basePath;
    public String name;
    public int type;
    /**
     * Starts empty, so it is non-null unless reassigned.
     */
    public Map<String, ResourceItem> resources = new HashMap<>();
    public static int MIN_COUNT = 20;
    public static int DEFAULT_WIDTH = 120;
    public static int DEFAULT_HEIGHT = 130;
    public static int MAX_HEIGHT = 130;
    public static int PADDING_SMALL = 30;
    public static int PADDING_LARGE = 50;
    public static String RESOURCE_LIST_FILE = "resourceList.json";
    public static String BASE_SRC_KEY = "baseSrc";
    public static String NAME_KEY = "name";
    public static String GIFT_TYPE_KEY = "giftType";
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public int minCount = MIN_COUNT;
    public int width = DEFAULT_WIDTH;
    public int height = DEFAULT_HEIGHT;
    public int maxHeight = MAX_HEIGHT;
    public int padding = PADDING_SMALL;
    public int margin = PADDING_LARGE;
    public static int ITEM_HEIGHT_SMALL = 120;
    public static int ITEM_HEIGHT_LARGE = 140;
    public static int ITEM_PADDING = 60;
    public static int ITEM_WIDTH_LARGE = 230;

    public int itemHeightSmall = ITEM_HEIGHT_SMALL;
    public int itemHeightLarge = ITEM_HEIGHT_LARGE;
    public int itemPadding = ITEM_PADDING;
    public int itemWidthLarge = ITEM_WIDTH_LARGE;


}
