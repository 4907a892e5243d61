package com.dorvinia.lizhifm.itnet2.service.stn;

import androidx.annotation.Keep;

import java.io.OutputStream;
import java.nio.ByteBuffer;

import kotlin.Metadata;
import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000`\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0012\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0002\b\u0016\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\t\n\u0002\b\u000b\bg\u0018\u00002\u00020\u0001J\u001f\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H&¢\u0006\u0004\b\u0007\u0010\bJ9\u0010\u0011\u001a\u00020\u00042\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\n\u001a\u00020\u00042\b\u0010\f\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\u000e\u001a\u00020\r2\u0006\u0010\u0010\u001a\u00020\u000fH&¢\u0006\u0004\b\u0011\u0010\u0012J#\u0010\u0015\u001a\u000e\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020\u00040\u00142\u0006\u0010\u0013\u001a\u00020\u0006H&¢\u0006\u0004\b\u0015\u0010\u0016J)\u0010\u0018\u001a\u00020\u00062\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\n\u001a\u00020\u00042\b\u0010\u0017\u001a\u0004\u0018\u00010\rH&¢\u0006\u0004\b\u0018\u0010\u0019J\u000f\u0010\u001a\u001a\u00020\u0004H&¢\u0006\u0004\b\u001a\u0010\u001bJ\u000f\u0010\u001d\u001a\u00020\u001cH&¢\u0006\u0004\b\u001d\u0010\u001eJ\u001f\u0010\"\u001a\u00020!2\u0006\u0010\u001f\u001a\u00020\u00042\u0006\u0010 \u001a\u00020\u000fH&¢\u0006\u0004\b\"\u0010#J)\u0010%\u001a\u00020!2\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\n\u001a\u00020\u00042\b\u0010$\u001a\u0004\u0018\u00010\rH&¢\u0006\u0004\b%\u0010&J/\u0010)\u001a\u00020!2\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\n\u001a\u00020\u00042\u0006\u0010'\u001a\u00020\u00042\u0006\u0010(\u001a\u00020\u0004H&¢\u0006\u0004\b)\u0010*J9\u0010-\u001a\u00020!2\u0006\u0010+\u001a\u00020\u00042\u0006\u0010,\u001a\u00020\u00042\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\n\u001a\u00020\u00042\b\u0010\u0017\u001a\u0004\u0018\u00010\u001cH&¢\u0006\u0004\b-\u0010.J9\u00101\u001a\u00020\u00042\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\n\u001a\u00020\u00042\b\u0010\f\u001a\u0004\u0018\u00010\u000b2\u0006\u0010/\u001a\u00020\u00042\u0006\u00100\u001a\u00020\u0004H&¢\u0006\u0004\b1\u00102J9\u00103\u001a\u00020\u00042\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\n\u001a\u00020\u00042\b\u0010\f\u001a\u0004\u0018\u00010\u000b2\u0006\u0010/\u001a\u00020\u00042\u0006\u00100\u001a\u00020\u0004H&¢\u0006\u0004\b3\u00102J\u0017\u00105\u001a\u00020\u000f2\u0006\u00104\u001a\u00020\u000fH&¢\u0006\u0004\b5\u00106J'\u0010;\u001a\u00020!2\u0006\u00107\u001a\u00020\u00042\u0006\u00109\u001a\u0002082\u0006\u0010:\u001a\u00020\u0006H&¢\u0006\u0004\b;\u0010<J9\u0010?\u001a\u00020\u00042\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\n\u001a\u00020\u00042\b\u0010\f\u001a\u0004\u0018\u00010\u000b2\u0006\u0010>\u001a\u00020=2\u0006\u0010\u0010\u001a\u00020\u000fH&¢\u0006\u0004\b?\u0010@J\u0017\u0010C\u001a\u00020!2\u0006\u0010B\u001a\u00020AH&¢\u0006\u0004\bC\u0010DJ\u001f\u0010E\u001a\u00020!2\u0006\u00104\u001a\u00020\u000f2\u0006\u0010$\u001a\u00020\u000fH&¢\u0006\u0004\bE\u0010FR\"\u0010I\u001a\u000e\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020\u000f0\u00148&@&X¦\u0004¢\u0006\u0006\u001a\u0004\bG\u0010HR\u0016\u0010K\u001a\u00020\u00048&@&X¦\u0004¢\u0006\u0006\u001a\u0004\bJ\u0010\u001b¨\u0006L"}, d2 = {"Lcom/dorvinia/lizhifm/itnet2/service/stn/INetHook;", "Lkotlin/Any;", "Lcom/dorvinia/lizhifm/itnet2/service/stn/Task;", "task", "", "size", "", "avalancheCheck", "(Lcom/dorvinia/lizhifm/itnet2/service/stn/Task;I)Z", "taskId", "cmdId", "", "userContext", "", "respBuffer", "", "tag", "buf2Resp", "(IILjava/lang/Object;[BLjava/lang/String;)I", "refresh", "Lkotlin/Pair;", "checkAuthed", "(Z)Lkotlin/Pair;", "body", "longlink_ispush", "(II[B)Z", "longlink_noop_cmdid", "()I", "Ljava/nio/ByteBuffer;", "longlink_noop_req_body", "()Ljava/nio/ByteBuffer;", "state", "msg", "", "onNetState", "(ILjava/lang/String;)V", "data", "onPush", "(II[B)V", "cachedSize", "packageSize", "onRecv", "(IIII)V", "errorType", "errorCode", "onResponse", "(IIIILjava/nio/ByteBuffer;)V", "errType", "errCode", "onTaskEndLong", "(IILjava/lang/Object;II)I", "onTaskEndShort", "fileName", "readFile", "(Ljava/lang/String;)Ljava/lang/String;", "kActionReCalc", "Lcom/dorvinia/lizhifm/itnet2/service/stn/NetHeartbeatInfo;", "mCurrentHeartInfo", "b", "reportSmartHeart", "(ILcom/dorvinia/lizhifm/itnet2/service/stn/NetHeartbeatInfo;Z)V", "Ljava/io/OutputStream;", "reqBuffer", "req2Buf", "(IILjava/lang/Object;Ljava/io/OutputStream;Ljava/lang/String;)I", "", "time", "wakeLock", "(J)V", "writeFile", "(Ljava/lang/String;Ljava/lang/String;)V", "getCurrNetLabel", "()Lkotlin/Pair;", "currNetLabel", "getNetInfo", "netInfo", "itnet_release"}, k = 1, mv = {1, 1, 15})
@Keep
public interface INetHook {

    boolean avalancheCheck(@NotNull Task task, int size);

    int buf2Resp(int taskId, int cmdId, @Nullable Object userContext, @NotNull byte[] respBuffer, @NotNull String tag);

    @NotNull
    Pair<Integer, Integer> checkAuthed(boolean refresh);

    @NotNull
    Pair<Integer, String> getCurrNetLabel();

    int getNetInfo();

    boolean longlink_ispush(int taskId, int cmdId, @Nullable byte[] body);

    int longlink_noop_cmdid();

    @NotNull
    ByteBuffer longlink_noop_req_body();

    void onNetState(int state, @NotNull String msg);

    void onPush(int taskId, int cmdId, @Nullable byte[] data);

    void onRecv(int taskId, int cmdId, int cachedSize, int packageSize);

    void onResponse(int errorType, int errorCode, int taskId, int cmdId, @Nullable ByteBuffer body);

    int onTaskEndLong(int taskId, int cmdId, @Nullable Object userContext, int errType, int errCode);

    int onTaskEndShort(int taskId, int cmdId, @Nullable Object userContext, int errType, int errCode);

    @NotNull
    String readFile(@NotNull String fileName);

    void reportSmartHeart(int kActionReCalc, @NotNull NetHeartbeatInfo mCurrentHeartInfo, boolean flag);

    int req2Buf(int taskId, int cmdId, @Nullable Object userContext, @NotNull OutputStream reqBuffer, @NotNull String tag);

    void wakeLock(long time);

    void writeFile(@NotNull String fileName, @NotNull String data);
}
