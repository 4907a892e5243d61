package app.sdk.base.permission.option;

import app.sdk.base.permission.request.runtime.RuntimeOption;

/** The kinds of permission request that can be made from a context. */
public interface PermissionOption {
    RuntimeOption runtime();
}
