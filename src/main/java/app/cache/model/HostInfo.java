package app.cache.model;

public class HostInfo {
    public String name;
    public String version;
    public String url;
    /**
     * Stores the arguments as given without checks, so nulls pass through.
     */
    public static HostInfo create(String name, String version, String url) {
        HostInfo info = new HostInfo();
        info.name = name;
        info.version = version;
        info.url = url;
        return info;
    }
}
