package com.dorvinia.lizhifm.itnet2.service.stn;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0006\n\u0002\u0010\b\n\u0002\b!\n\u0002\u0010\u000e\n\u0002\b\u0012\n\u0002\u0010\u000b\n\u0002\b\u001d\u0018\0B\u0007\u00a2\u0006\u0004\b\\\u0010\u0003J\r\u0010\u0002\u001a\u00020\u0001\u00a2\u0006\u0004\b\u0002\u0010\u0003R\"\u0010\u0005\u001a\u00020\u00048\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b\u0005\u0010\u0006\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\"\u0010\f\u001a\u00020\u000b8\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b\f\u0010\r\u001a\u0004\b\u000e\u0010\u000f\"\u0004\b\u0010\u0010\u0011R\"\u0010\u0012\u001a\u00020\u000b8\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b\u0012\u0010\r\u001a\u0004\b\u0013\u0010\u000f\"\u0004\b\u0014\u0010\u0011R\"\u0010\u0015\u001a\u00020\u000b8\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b\u0015\u0010\r\u001a\u0004\b\u0016\u0010\u000f\"\u0004\b\u0017\u0010\u0011R\"\u0010\u0018\u001a\u00020\u00048\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b\u0018\u0010\u0006\u001a\u0004\b\u0019\u0010\b\"\u0004\b\u001a\u0010\nR\"\u0010\u001b\u001a\u00020\u000b8\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b\u001b\u0010\r\u001a\u0004\b\u001c\u0010\u000f\"\u0004\b\u001d\u0010\u0011R\"\u0010\u001e\u001a\u00020\u000b8\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b\u001e\u0010\r\u001a\u0004\b\u001f\u0010\u000f\"\u0004\b \u0010\u0011R\"\u0010!\u001a\u00020\u000b8\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b!\u0010\r\u001a\u0004\b\"\u0010\u000f\"\u0004\b#\u0010\u0011R\"\u0010$\u001a\u00020\u00048\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b$\u0010\u0006\u001a\u0004\b%\u0010\b\"\u0004\b&\u0010\nR\"\u0010'\u001a\u00020\u00048\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b'\u0010\u0006\u001a\u0004\b(\u0010\b\"\u0004\b)\u0010\nR\"\u0010*\u001a\u00020\u00048\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b*\u0010\u0006\u001a\u0004\b+\u0010\b\"\u0004\b,\u0010\nR$\u0010.\u001a\u0004\u0018\u00010-8\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b.\u0010/\u001a\u0004\b0\u00101\"\u0004\b2\u00103R$\u00104\u001a\u0004\u0018\u00010-8\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b4\u0010/\u001a\u0004\b5\u00101\"\u0004\b6\u00103R\"\u00107\u001a\u00020\u000b8\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b7\u0010\r\u001a\u0004\b8\u0010\u000f\"\u0004\b9\u0010\u0011R$\u0010:\u001a\u0004\u0018\u00010-8\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b:\u0010/\u001a\u0004\b;\u00101\"\u0004\b<\u00103R\"\u0010=\u001a\u00020\u000b8\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\b=\u0010\r\u001a\u0004\b>\u0010\u000f\"\u0004\b?\u0010\u0011R\"\u0010A\u001a\u00020@8\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\bA\u0010B\u001a\u0004\bC\u0010D\"\u0004\bE\u0010FR$\u0010G\u001a\u0004\u0018\u00010-8\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\bG\u0010/\u001a\u0004\bH\u00101\"\u0004\bI\u00103R\"\u0010J\u001a\u00020\u000b8\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\bJ\u0010\r\u001a\u0004\bK\u0010\u000f\"\u0004\bL\u0010\u0011R\"\u0010M\u001a\u00020\u00048\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\bM\u0010\u0006\u001a\u0004\bN\u0010\b\"\u0004\bO\u0010\nR\"\u0010P\u001a\u00020\u00048\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\bP\u0010\u0006\u001a\u0004\bQ\u0010\b\"\u0004\bR\u0010\nR\"\u0010S\u001a\u00020\u00048\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\bS\u0010\u0006\u001a\u0004\bT\u0010\b\"\u0004\bU\u0010\nR\"\u0010V\u001a\u00020\u00048\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\bV\u0010\u0006\u001a\u0004\bW\u0010\b\"\u0004\bX\u0010\nR\"\u0010Y\u001a\u00020\u000b8\0@\0X\u0080\u000e\u00a2\u0006\u0012\n\u0004\bY\u0010\r\u001a\u0004\bZ\u0010\u000f\"\u0004\b[\u0010\u0011\u00a8\u0006]", d2 = {"Lcom/dorvinia/lizhifm/itnet2/service/stn/ConnectProfile;",
        "", "Reset", "()V", "", "connCost", "J", "getConnCost$itnet_release", "()J", "setConnCost$itnet_release",
        "(J)V", "", "connErrcode", "I", "getConnErrcode$itnet_release", "()I", "setConnErrcode$itnet_release", "(I)V",
        "connReason", "getConnReason$itnet_release", "setConnReason$itnet_release", "connRtt",
        "getConnRtt$itnet_release", "setConnRtt$itnet_release", "connTime", "getConnTime$itnet_release",
        "setConnTime$itnet_release", "disconnErrCode", "getDisconnErrCode$itnet_release",
        "setDisconnErrCode$itnet_release", "disconnErrType", "getDisconnErrType$itnet_release",
        "setDisconnErrType$itnet_release", "disconnSignal", "getDisconnSignal$itnet_release",
        "setDisconnSignal$itnet_release", "disconnTime", "getDisconnTime$itnet_release", "setDisconnTime$itnet_release",
        "dnsEndtime", "getDnsEndtime$itnet_release", "setDnsEndtime$itnet_release", "dnsTime",
        "getDnsTime$itnet_release", "setDnsTime$itnet_release", "", "host", "Ljava/lang/String;",
        "getHost$itnet_release", "()Ljava/lang/String;", "setHost$itnet_release", "(Ljava/lang/String;)V", "ip",
        "getIp$itnet_release", "setIp$itnet_release", "ipIndex", "getIpIndex$itnet_release", "setIpIndex$itnet_release",
        "localIp", "getLocalIp$itnet_release", "setLocalIp$itnet_release", "localPort", "getLocalPort$itnet_release",
        "setLocalPort$itnet_release", "", "nat64", "Z", "getNat64$itnet_release", "()Z", "setNat64$itnet_release",
        "(Z)V", "netType", "getNetType$itnet_release", "setNetType$itnet_release", "port", "getPort$itnet_release",
        "setPort$itnet_release", "recvReponseCost", "getRecvReponseCost$itnet_release",
        "setRecvReponseCost$itnet_release", "sendRequestCost", "getSendRequestCost$itnet_release",
        "setSendRequestCost$itnet_release", "startTime", "getStartTime$itnet_release", "setStartTime$itnet_release",
        "tid", "getTid$itnet_release", "setTid$itnet_release", "tryIpCount", "getTryIpCount$itnet_release",
        "setTryIpCount$itnet_release", "<init>", "itnet_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public final class ConnectProfile
{
  public long connCost;
  public int connErrcode;
  public int connReason;
  public int connRtt;
  public long connTime;
  public int disconnErrCode;
  public int disconnErrType;
  public int disconnSignal;
  public long disconnTime;
  public long dnsEndtime;
  public long dnsTime;
  @Nullable
  public String host;
  @Nullable
  public String ip;
  public int ipIndex;
  @Nullable
  public String localIp;
  public int localPort;
  public boolean nat64;
  @Nullable
  public String netType;
  public int port;
  public long recvReponseCost;
  public long sendRequestCost;
  public long startTime;
  public long tid;
  public int tryIpCount;
  
  public ConnectProfile()
  {
    Reset();
  }
  
  public final void Reset()
  {
    this.netType = "";
    this.tid = 0L;
    this.startTime = 0L;
    this.dnsTime = 0L;
    this.dnsEndtime = 0L;
    this.connReason = 0;
    this.connTime = 0L;
    this.connErrcode = 0;
    this.ip = "";
    this.port = 0;
    this.host = "";
    this.connRtt = 0;
    this.connCost = 0L;
    this.tryIpCount = 0;
    this.sendRequestCost = 0L;
    this.recvReponseCost = 0L;
    this.localIp = "";
    this.localPort = 0;
    this.ipIndex = -1;
    this.disconnTime = 0L;
    this.disconnErrType = 0;
    this.disconnErrCode = 0;
    this.disconnSignal = 0;
    this.nat64 = false;
  }
  
  public final long getConnCost$itnet_release()
  {
    return this.connCost;
  }
  
  public final int getConnErrcode$itnet_release()
  {
    return this.connErrcode;
  }
  
  public final int getConnReason$itnet_release()
  {
    return this.connReason;
  }
  
  public final int getConnRtt$itnet_release()
  {
    return this.connRtt;
  }
  
  public final long getConnTime$itnet_release()
  {
    return this.connTime;
  }
  
  public final int getDisconnErrCode$itnet_release()
  {
    return this.disconnErrCode;
  }
  
  public final int getDisconnErrType$itnet_release()
  {
    return this.disconnErrType;
  }
  
  public final int getDisconnSignal$itnet_release()
  {
    return this.disconnSignal;
  }
  
  public final long getDisconnTime$itnet_release()
  {
    return this.disconnTime;
  }
  
  public final long getDnsEndtime$itnet_release()
  {
    return this.dnsEndtime;
  }
  
  public final long getDnsTime$itnet_release()
  {
    return this.dnsTime;
  }
  
  @Nullable
  public final String getHost$itnet_release()
  {
    return this.host;
  }
  
  @Nullable
  public final String getIp$itnet_release()
  {
    return this.ip;
  }
  
  public final int getIpIndex$itnet_release()
  {
    return this.ipIndex;
  }
  
  @Nullable
  public final String getLocalIp$itnet_release()
  {
    return this.localIp;
  }
  
  public final int getLocalPort$itnet_release()
  {
    return this.localPort;
  }
  
  public final boolean getNat64$itnet_release()
  {
    return this.nat64;
  }
  
  @Nullable
  public final String getNetType$itnet_release()
  {
    return this.netType;
  }
  
  public final int getPort$itnet_release()
  {
    return this.port;
  }
  
  public final long getRecvReponseCost$itnet_release()
  {
    return this.recvReponseCost;
  }
  
  public final long getSendRequestCost$itnet_release()
  {
    return this.sendRequestCost;
  }
  
  public final long getStartTime$itnet_release()
  {
    return this.startTime;
  }
  
  public final long getTid$itnet_release()
  {
    return this.tid;
  }
  
  public final int getTryIpCount$itnet_release()
  {
    return this.tryIpCount;
  }
  
  public final void setConnCost$itnet_release(long connCost)
  {
    this.connCost = connCost;
  }
  
  public final void setConnErrcode$itnet_release(int connErrcode)
  {
    this.connErrcode = connErrcode;
  }
  
  public final void setConnReason$itnet_release(int connReason)
  {
    this.connReason = connReason;
  }
  
  public final void setConnRtt$itnet_release(int connRtt)
  {
    this.connRtt = connRtt;
  }
  
  public final void setConnTime$itnet_release(long connTime)
  {
    this.connTime = connTime;
  }
  
  public final void setDisconnErrCode$itnet_release(int disconnErrCode)
  {
    this.disconnErrCode = disconnErrCode;
  }
  
  public final void setDisconnErrType$itnet_release(int disconnErrType)
  {
    this.disconnErrType = disconnErrType;
  }
  
  public final void setDisconnSignal$itnet_release(int disconnSignal)
  {
    this.disconnSignal = disconnSignal;
  }
  
  public final void setDisconnTime$itnet_release(long disconnTime)
  {
    this.disconnTime = disconnTime;
  }
  
  public final void setDnsEndtime$itnet_release(long dnsEndtime)
  {
    this.dnsEndtime = dnsEndtime;
  }
  
  public final void setDnsTime$itnet_release(long dnsTime)
  {
    this.dnsTime = dnsTime;
  }
  
  public final void setHost$itnet_release(@Nullable String host)
  {
    this.host = host;
  }
  
  public final void setIp$itnet_release(@Nullable String ip)
  {
    this.ip = ip;
  }
  
  public final void setIpIndex$itnet_release(int ipIndex)
  {
    this.ipIndex = ipIndex;
  }
  
  public final void setLocalIp$itnet_release(@Nullable String localIp)
  {
    this.localIp = localIp;
  }
  
  public final void setLocalPort$itnet_release(int localPort)
  {
    this.localPort = localPort;
  }
  
  public final void setNat64$itnet_release(boolean nat64)
  {
    this.nat64 = nat64;
  }
  
  public final void setNetType$itnet_release(@Nullable String netType)
  {
    this.netType = netType;
  }
  
  public final void setPort$itnet_release(int port)
  {
    this.port = port;
  }
  
  public final void setRecvReponseCost$itnet_release(long recvReponseCost)
  {
    this.recvReponseCost = recvReponseCost;
  }
  
  public final void setSendRequestCost$itnet_release(long sendRequestCost)
  {
    this.sendRequestCost = sendRequestCost;
  }
  
  public final void setStartTime$itnet_release(long startTime)
  {
    this.startTime = startTime;
  }
  
  public final void setTid$itnet_release(long tid)
  {
    this.tid = tid;
  }
  
  public final void setTryIpCount$itnet_release(int tryIpCount)
  {
    this.tryIpCount = tryIpCount;
  }
}
