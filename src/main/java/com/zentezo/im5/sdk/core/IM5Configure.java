package com.zentezo.im5.sdk.core;

/**
 * The settings the app may give the IM5 SDK through the kit's config; the SDK's defaults serve
 * when none is given.
 */
public class IM5Configure {
}
