/*
 * Integer codes for message types, used as the type value of MessageTag on content classes.
 */
package com.zentezo.im5.sdk.message.model;

public class IM5MessageType {

    public final static int TYPE_CONTENT_UNKNOWN    = 0;
    /**
     * The leading zeros make these octal literals in Java; since each is below 8, 001 to 004 equal
     * decimal 1 to 4.
     */
    public final static int TYPE_CONTENT_TEXT       = 001;
    public final static int TYPE_CONTENT_VOICE      = 002;
    public final static int TYPE_CONTENT_IMAGE      = 003;
    public final static int TYPE_CONTENT_IMAGETEXT  = 004;
    /**
     * Codes are grouped by range: content types below 100, notifications from 100, status from
     * 200, and signalling codes at 1101 and above.
     */
    public final static int TYPE_SIGNALLING_CLEARUNREAD = 5001;
    public final static int TYPE_SIGNALLING_DELETEDCONVERSATION = 5002;
    public final static int TYPE_NOTIFY_READ_RECEIPT  = 101;
    public final static int TYPE_NOTIFY_RECALLMESSAGE = 100;

    public final static int TYPE_NOTIFY_PROFILE = 102;

    public final static int TYPE_STATUS_INPUTTING          = 200;
    public final static int TYPE_STATUS_RECEIPT            = 202;
    public final static int TYPE_SIGNALLING_OFF            = 1102;
    public final static int TYPE_SIGNALLING_RECEIVE        = 1101;
    public final static int YPE_SIGNALLING_LAUNCH     = 1201;
    public final static int TYPE_SIGNALLING_END         = 1202;
}
