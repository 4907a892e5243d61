package com.dorvinia.lizhifm.itnet2.service.stn;

import java.util.concurrent.atomic.AtomicLong;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\u000f\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0006\n\u0002\u0010\t\n\u0002\b\u0006\u0018\0 \u0011*\u0010\b\0\u0010\u0002*\n\u0012\u0004\u0012\u00028\0\u0018\u00010\u00012\u00020\u0003:\u0001\u0011B\u000f\u0012\u0006\u0010\b\u001a\u00028\0\u00a2\u0006\u0004\b\u000f\u0010\u0010J\u001e\u0010\u0006\u001a\u00020\u00052\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00028\u00000\0H\u0096\u0002\u00a2\u0006\u0004\b\u0006\u0010\u0007R\u0019\u0010\b\u001a\u00028\08\u0006@\u0006\u00a2\u0006\f\n\u0004\b\b\u0010\t\u001a\u0004\b\n\u0010\u000bR\u0016\u0010\r\u001a\u00020\f8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\r\u0010\u000e\u00a8\u0006\u0012", d2 = {"Lcom/dorvinia/lizhifm/itnet2/service/stn/FIFOEntry;",
        "", "E", "Ljava/lang/Comparable;", "other", "", "compareTo",
        "(Lcom/dorvinia/lizhifm/itnet2/service/stn/FIFOEntry;)I", "entry", "Ljava/lang/Comparable;", "getEntry",
        "()Ljava/lang/Comparable;", "", "seqNum", "J", "<init>", "(Ljava/lang/Comparable;)V", "Companion",
        "itnet_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public final class FIFOEntry<E extends Comparable<? super E>>
  implements Comparable<FIFOEntry<E>>
{
  public static final Companion Companion = new Companion(null);
  @NotNull
  public static final AtomicLong seq = new AtomicLong(0L);
  public final E entry;
  public final long seqNum;
  
  public FIFOEntry(E entry)
  {
    this.entry = entry;
    this.seqNum = seq.getAndIncrement();
  }
  
  @Override
  public int compareTo(@NotNull FIFOEntry<E> other)
  {
    Intrinsics.checkParameterIsNotNull(other, "other");
    E entry = this.entry;
    if (entry == null) {
      Intrinsics.throwNpe();
    }
    int result = entry.compareTo(other.entry);
    // Equal entries are ordered by insertion sequence
    if (result == 0 && other.entry != this.entry)
    {
      if (this.seqNum < other.seqNum) {
        result = -1;
      } else {
        result = 1;
      }
    }
    return result;
  }
  
  public final E getEntry()
  {
    return this.entry;
  }
  
  @Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\b\u0086\u0003\u0018\0B\t\b\u0002\u00a2\u0006\u0004\b\u0006\u0010\u0007R\u001c\u0010\u0002\u001a\u00020\u00018\0@\0X\u0080\u0004\u00a2\u0006\f\n\u0004\b\u0002\u0010\u0003\u001a\u0004\b\u0004\u0010\u0005\u00a8\u0006\b", d2 = {"Lcom/dorvinia/lizhifm/itnet2/service/stn/FIFOEntry$Companion;",
          "Ljava/util/concurrent/atomic/AtomicLong;", "seq", "Ljava/util/concurrent/atomic/AtomicLong;",
          "getSeq$itnet_release", "()Ljava/util/concurrent/atomic/AtomicLong;", "<init>", "()V", "itnet_release"}, k = 1, mv = {1,
          1, 15}, pn = "", xi = 0, xs = "")
  public static final class Companion
  {
    public Companion() {}
    
    @NotNull
    public final AtomicLong getSeq$itnet_release()
    {
      return FIFOEntry.seq;
    }
    
    public Companion(DefaultConstructorMarker marker)
    {
      this();
    }
  }
}
