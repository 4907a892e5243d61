/*
 * Contract every message content type implements: JSON decode and encode, plus a digest and an
 * extra.
 */
package com.zentezo.im5.sdk.message.model;

public interface IM5MsgContent {

    boolean decode(String jsonStr);


    String encode();


    String getDigest();


    String getExtra();


    void setExtra(String extra);

}
