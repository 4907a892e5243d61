package app;

/**
 * Flags of the database upgrade, set while DatabaseManager opens a database of an older version.
 */
public class UpgradeFlags {
    public static volatile boolean upgrading;
    public static volatile boolean upgradeDone;
    public static volatile boolean v32Upgraded;
    public static volatile boolean v33Upgraded;

    public static void setUpgrading(boolean value) {
        upgrading = value;
    }

    public static void setUpgradeDone(boolean value) {
        upgradeDone = value;
    }

    public static void setV32Upgraded(boolean value) {
        v32Upgraded = value;
    }

    public static void setV33Upgraded(boolean value) {
        v33Upgraded = value;
    }
}
