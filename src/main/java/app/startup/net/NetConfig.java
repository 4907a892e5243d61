/*
 * Mutable data holder for network setup values: channel, region, token, version, server URL,
 * priority, timeout, hosts, headers and a nested Settings2 tree. Each nested type (Flags,
 * ServerInfo, HostLists) follows the same pattern of public fields with getters and setters that
 * read or assign the field directly, with no checks. Because every field is public, accessors and
 * direct field access are interchangeable.
 */
package app.startup.net;

import java.util.List;
import java.util.Map;

/**
 * Unset fields keep Java defaults: null for strings, lists and settings, and 0 for priority and
 * timeout.
 */
public class NetConfig {
    public String channel;
    public String region;
    public String token;
    public String appVersion;
    public int priority;
    public String serverUrl;
    public int timeout;
    /**
     * Top-level host list, separate from Settings2.hostLists; setting one does not touch the
     * other.
     */
    public List<String> hosts;
    public Settings2 settings;
    /**
     * Each map is its own set of string name/value pairs; the list may hold several maps, and
     * nothing here merges them or checks for duplicate keys.
     */
    public List<Map<String, String>> headers;

    /**
     * Groups flags, ids, server info, tags and host lists; every member starts null until set.
     */
    public static class Settings2 {
        public Flags flags;
        public List<String> ids;
        public ServerInfo serverInfo;
        public List<String> tags;
        public HostLists hostLists;


        /**
         * Getters return the stored list itself, so a caller that changes it changes this object's
         * state.
         */
        public List<String> getIds() {
            return ids;
        }

        public ServerInfo getServerInfo() {
            return serverInfo;
        }

        public Flags getFlags() {
            return flags;
        }

        public List<String> getTags() {
            return tags;
        }

        public HostLists getHostLists() {
            return hostLists;
        }

        /**
         * Stores the caller's list reference without copying, so later edits by the caller show up
         * here; null is accepted.
         */
        public void setIds(List<String> ids) {
            this.ids = ids;
        }

        public void setServerInfo(ServerInfo serverInfo) {
            this.serverInfo = serverInfo;
        }

        public void setFlags(Flags flags) {
            this.flags = flags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public void setHostLists(HostLists hostLists) {
            this.hostLists = hostLists;
        }

        /**
         * Three independent booleans, all false until set; no combination is rejected.
         */
        public static class Flags {
            public boolean enabled;
            public boolean debug;
            public boolean silent;

            public boolean getDebug() {
                return debug;
            }

            public boolean getEnabled() {
                return enabled;
            }

            public boolean getSilent() {
                return silent;
            }

            public void setDebug(boolean debug) {
                this.debug = debug;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public void setSilent(boolean silent) {
                this.silent = silent;
            }
        }

        /**
         * Describes one server by id, host, ip, protocol, path, label and name, all as strings;
         * nothing here ties host to ip or builds a URL from them.
         */
        public static class ServerInfo {
            public String serverId;
            public String host;
            public String ip;
            public String protocol;
            public String path;
            public String label;
            public String name;

            public String getHost() {
                return host;
            }

            public String getLabel() {
                return label;
            }

            public String getIp() {
                return ip;
            }

            public String getProtocol() {
                return protocol;
            }

            public String getPath() {
                return path;
            }

            public String getName() {
                return name;
            }

            public String getServerId() {
                return serverId;
            }

            public void setHost(String host) {
                this.host = host;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setIp(String ip) {
                this.ip = ip;
            }

            public void setProtocol(String protocol) {
                this.protocol = protocol;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setServerId(String serverId) {
                this.serverId = serverId;
            }
        }

        /**
         * Primary hosts and backups are kept as two separate lists; this class applies no ordering
         * or fallback between them.
         */
        public static class HostLists {
            public List<String> hosts;
            public List<String> backups;

            public List<String> getHosts() {
                return hosts;
            }

            public List<String> getBackups() {
                return backups;
            }

            public void setHosts(List<String> hosts) {
                this.hosts = hosts;
            }

            public void setBackups(List<String> backups) {
                this.backups = backups;
            }
        }
    }


    /**
     * Priority and timeout are plain ints with no range check or unit conversion; negative values
     * are stored as given.
     */
    public int getPriority() {
        return priority;
    }

    public String getChannel() {
        return channel;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Returns null until setSettings is called or the field is assigned, so callers reading into
     * Settings2 must check first.
     */
    public Settings2 getSettings() {
        return settings;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getToken() {
        return token;
    }

    public List<String> getHosts() {
        return hosts;
    }

    public List<Map<String, String>> getHeaders() {
        return headers;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSettings(Settings2 settings) {
        this.settings = settings;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    public void setHeaders(List<Map<String, String>> headers) {
        this.headers = headers;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
