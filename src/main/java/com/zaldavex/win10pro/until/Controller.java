/*
 * Builds the launcher's app list from the package manager's activities for the main action in the
 * launcher category, and tests whether an application carries the system flag.
 */
package com.zaldavex.win10pro.until;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zaldavex.win10pro.custom.Crll;
import com.zaldavex.win10pro.item.IApp;

import java.util.ArrayList;
import java.util.List;

public class Controller {

    public static ArrayList<IApp> load(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        ArrayList<IApp> arrApps = new ArrayList<>(); //Add danh sach activity
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> availableActivities = pm.queryIntentActivities(i, 0);
        int idCount = 0;
        for (ResolveInfo ri : availableActivities) {
            // Skips this app's own entries; idCount only rises for kept entries, so ids stay
            // contiguous, e.g. 0, 1, 2 even if the second result was skipped.
            if(!mContext.getPackageName().equals(ri.activityInfo.applicationInfo.packageName)){
                arrApps.add(new IApp(ri, Crll.IMAGE_MEDIUM, idCount));
                idCount++;
            }
        }
        return arrApps;
    }

    public static boolean isUserApp(ApplicationInfo ai) {
        // True only when the FLAG_SYSTEM bit is clear in the flags.
        return (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }
}
