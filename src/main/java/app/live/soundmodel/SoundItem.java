/*
 * Plain model for one row of the sound console. There are three constructors: one for keyed
 * built-in sounds, one for songs with an icon, and one for songs with an alias. Fields a
 * constructor does not set keep Java defaults, such as 0, null or false.
 */
package app.live.soundmodel;

public class SoundItem
{
    public int iconRes;
    public String name;
    public boolean selected;
    public boolean adjustable;
    public String key;
    public long songId;
    public String alias;
    public String filePath;
    public String extra;

    /**
     * Selected is derived by comparing keys: currentSound "echo" with key "echo" gives true.
     * currentSound must not be null. songId stays 0 and filePath stays null.
     */
    public SoundItem(int iconRes, String name, String currentSound, String key, boolean adjustable) {
        this.iconRes = iconRes;
        this.name = name;
        this.selected = currentSound.equals(key);
        this.key = key;
        this.adjustable = adjustable;
    }

    /**
     * Leaves key and alias null.
     */
    public SoundItem(long songId, String name, int iconRes, String filePath, boolean selected, boolean adjustable) {
        this.name = name;
        this.selected = selected;
        this.adjustable = adjustable;
        this.songId = songId;
        this.iconRes = iconRes;
        this.filePath = filePath;
    }

    /**
     * Leaves iconRes at 0 and key null.
     */
    public SoundItem(long songId, String name, String alias, String filePath,
                     boolean selected, boolean adjustable) {
        this.name = name;
        this.selected = selected;
        this.adjustable = adjustable;
        this.songId = songId;
        this.alias = alias;
        this.filePath = filePath;
    }
}
