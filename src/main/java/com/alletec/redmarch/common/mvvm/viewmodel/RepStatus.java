package com.alletec.redmarch.common.mvvm.viewmodel;

/**
 * State of a Repository result: still loading, succeeded, failed, or stopped with no result.
 */
public enum RepStatus {
    LOADING,
    SUCCESS,
    FAILED,
    TERMINATE
}
