/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.evmetra.mmhash.view;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.evmetra.mmhash.view.permission.C2D_MESSAGE";
    }
}
