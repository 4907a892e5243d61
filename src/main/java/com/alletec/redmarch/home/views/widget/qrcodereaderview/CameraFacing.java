package com.alletec.redmarch.home.views.widget.qrcodereaderview;

/**
 * Which way a camera faces, in the order of Camera.CameraInfo's facing values (BACK = 0,
 * FRONT = 1), so CameraOpener can index values() by them.
 */
public enum CameraFacing {
    BACK,
    FRONT
}
