package com.evmetra.mmhash.view.listener;

/**
 * Asked by a list adapter when a row needs a permission it lacks (CALL_PHONE for the phone rows). The
 * screen behind the list checks it and, if needed, requests it.
 */
public interface PermissionListener {
    void checkPermission();
}
