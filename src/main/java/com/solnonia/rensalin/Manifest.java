/*
 * Declares string constants naming two custom Android permissions under the app's package
 * namespace.
 */
package com.solnonia.rensalin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.solnonia.rensalin.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="com.solnonia.rensalin.permission.RECEIVE_ADM_MESSAGE";
    }
}
