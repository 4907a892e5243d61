package com.dorvinia.lizhifm.itnet.network;

/** A request body that encodes itself for the wire. */
public abstract class ITBaseClientPacket {
    public abstract byte[] write();
}
