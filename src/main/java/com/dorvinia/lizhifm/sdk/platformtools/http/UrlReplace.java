package com.dorvinia.lizhifm.sdk.platformtools.http;

/** One address rewrite: every match of the regex pattern is replaced by to ("$1" refers to a group). */
public class UrlReplace {
    public String pattern;
    public String to;

    @Override
    public String toString() {
        return pattern + " -> " + to;
    }
}
