/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.zaldavex.win10pro;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.zaldavex.win10pro.permission.C2D_MESSAGE";
    }
}
