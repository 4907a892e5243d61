/*
 * Parses a version string into major, minor and patch numbers when the object is built, and keeps
 * them in public int fields.
 */
package app.util2;

public class VersionInfo {

    public int majorVersion;
    public int minorVersion;
    public int patchVersion;
    public String versionString;

    public VersionInfo(String versionString) throws Exception {
        if (versionString == null) {
            throw new Exception();
        }

        this.versionString = versionString;
        parseVersion();
    }

    // Expects a string of the form "name/major.minor.patch".
    private void parseVersion() throws Exception {
        // E.g. "tool/1.2.3" becomes "1.2.3" and then [1, 2, 3]. A string with no slash or fewer
        // than three parts throws an index exception, and a non-numeric part throws
        // NumberFormatException. Extra parts are ignored.
        String trimmedVersionString = versionString.split("/")[1];
        String []digits = trimmedVersionString.split("\\.");

        majorVersion = Integer.valueOf(digits[0]);
        minorVersion = Integer.valueOf(digits[1]);
        patchVersion = Integer.valueOf(digits[2]);
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getPatchVersion() {
        return patchVersion;
    }
}
