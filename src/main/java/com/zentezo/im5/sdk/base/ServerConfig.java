package com.zentezo.im5.sdk.base;

/**
 * The IM5 server's CGI paths and hosts.
 */
public final class ServerConfig {
    public static final String CGI_JOIN_CHATROOM = "/im5/joinChatroom";
    public static final String CGI_QUIT_CHATROOM = "/im5/quitChatroom";
    public static final String CGI_PULL_CHATROOM_MSG = "/im5/pullChatroomMsg";
    public static final String CGI_CHATROOM_HISTORY = "/im5/chatroomHistory";
    public static final String CGI_SEND_MSG = "/im5/sendMsg";
    public static final String CGI_SYNC_MSG = "/im5/syncMsg";
    public static final String CGI_UPLOAD_MEDIA = "/im5/uploadMedia";

    private static final String[] HOSTS = new String[0];

    private ServerConfig() {
    }

    public static String[] getHosts() {
        return HOSTS;
    }
}
