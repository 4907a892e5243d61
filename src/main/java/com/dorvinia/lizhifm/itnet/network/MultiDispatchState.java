package com.dorvinia.lizhifm.itnet.network;

/** A scene's security check before it is sent again: not checked, passed, failed. */
public enum MultiDispatchState {
    EUnchecked,
    EOk,
    EFailed
}
