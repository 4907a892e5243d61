package com.zentezo.im5.sdk.service;

/**
 * An IM5 service that {@link IM5ServiceProvider} keeps one of.
 */
public abstract class BaseService {
    public void release() {
    }
}
