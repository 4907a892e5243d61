/*
 * Holds the integer operation codes that FChannel requests pass to PBRxTask.setOP, and that
 * FChannelPushDispatcher uses both to register for pushes and to recognise them by scene type. The
 * fields are compile-time constants, so callers inline their values. Declaration order does not
 * follow numeric order, and FChannelRequests passes 4616 and 4617 as literals that are not
 * declared here.
 */
package live.fchannel;

public class FChannelOpcodes {
    public static final int opcode4874 = 4874;
    public static final int opcode4885 = 4885;
    public static final int opcode4886 = 4886;
    public static final int opcode4887 = 4887;
    public static final int opcode4888 = 4888;
    public static final int opcode4889 = 4889;
    public static final int opcode4890 = 4890;
    public static final int opcode4891 = 4891;
    public static final int opcode4892 = 4892;
    public static final int fChannelMainDataOp = 4880;
    public static final int fChannelAssistDataOp = 4881;
    public static final int fChannelEnterOp = 4882;
    public static final int quitOp = 4883;
    public static final int dataPollingOp = 4884;
    public static final int opcode4893 = 4893;
    public static final int mySeatOperationOp = 4894;
    public static final int opcode4895 = 4895;
    public static final int opcode4897 = 4897;
    public static final int seatQueueupOp = 4896;
    public static final int opcode4898 = 4898;
    public static final int opcode4899 = 4899;
    public static final int opcode4900 = 4900;
    public static final int opcode4901 = 4901;
    public static final int seatInvitationReplyOp = 4902;
    public static final int opcode4903 = 4903;
    public static final int opcode4904 = 4904;
    public static final int messagesOp = 4913;
    public static final int opcode4905 = 4905;
    public static final int opcode4907 = 4907;
    public static final int opcode4908 = 4908;
    public static final int opcode4909 = 4909;
    public static final int opcode4911 = 4911;
    public static final int opcode4912 = 4912;
    public static final int cleanCharmOp = 4916;
    public static final int opcode4917 = 4917;
    public static final int opcode4918 = 4918;
    /**
     * pushOp is the code FChannelPushDispatcher registers with the network dispatcher and compares
     * in onSceneEnd, so changing it changes both the registration and the check.
     */
    public static final int pushOp = 4879;
}
