/*
 * Serializable holder for a badge picture's URL and aspect ratio, filled from the badgeImage
 * protocol message.
 */
package com.alletec.redmarch.common.models.bean;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.io.Serializable;

public class BadgeImage implements Serializable {
    public float badgeAspect;
    public String badgeUrl;

    public BadgeImage() {
    }

    @Override
    public String toString() {
        return "BadgeImage{badgeUrl='" + this.badgeUrl + '\'' + ", badgeAspect=" + this.badgeAspect + '}';
    }

    /**
     * Copies each field only when the message has it, so a missing aspect stays 0 and a missing
     * URL stays null.
     */
    public BadgeImage(LZModelsPtlbuf.badgeImage badgeImage) {
        if (badgeImage.hasBadgeAspect()) {
            this.badgeAspect = badgeImage.getBadgeAspect();
        }
        if (badgeImage.hasBadgeUrl()) {
            this.badgeUrl = badgeImage.getBadgeUrl();
        }
    }
}
