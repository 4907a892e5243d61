package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the in-house RTC engine calls. */
public class MediaConstraints {
    public static class KeyValuePair {
        public final String key;
        public final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();
}
