package com.zaldavex.win10pro.item;

import android.content.pm.ResolveInfo;

/**
 * One launcher app: its resolve info, its tile size (a Crll IMAGE_* value), a unique id, and
 * whether its tile shows the edit buttons.
 */
public class IApp {
    public ResolveInfo resolveInfo;
    public int stateLayout;
    public int id;
    public boolean showImageMode;

    public IApp(ResolveInfo resolveInfo, int stateLayout, int id) {
        this.resolveInfo = resolveInfo;
        this.stateLayout = stateLayout;
        this.id = id;
    }
}
