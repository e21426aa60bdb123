package com.zaldavex.win10pro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.zaldavex.win10pro.custom.Chiao;
import com.zaldavex.win10pro.item.IApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a run: launcher apps on the phone, and MainActivity started as Android starts
 * a home screen, with its app loader run to the end.
 */
public final class Phone {

    private static ActivityController<MainActivity> controller;
    private static PausedExecutorService executor;

    private Phone() {
    }

    /** Registers a launcher activity for a package "app.<label in lower case>". */
    public static void install(String label, boolean system) {
        String pack = "app." + label.toLowerCase();
        ResolveInfo ri = new ResolveInfo();
        ri.nonLocalizedLabel = label;
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pack;
        ri.activityInfo.name = pack + ".Main";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pack;
        ri.activityInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, ri);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(launcher).setPackage(pack), ri);
    }

    /** Takes the app's launcher activity off the phone, as an uninstall does before its broadcast. */
    public static void uninstall(String label) {
        String pack = "app." + label.toLowerCase();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeResolveInfosForIntent(new Intent(launcher).setPackage(pack), pack);
    }

    /** Installs the apps (user apps), starts the launcher and lets its loader deliver. */
    public static MainActivity start(String... labels) {
        MainActivity.mode = false;
        for (String label : labels) {
            install(label, false);
        }
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        controller = Robolectric.buildActivity(MainActivity.class, home).setup();
        return loaded();
    }

    /** Recreates the launcher from its saved state, as a rotation does, and lets it load again. */
    public static MainActivity recreate() {
        controller.recreate();
        return loaded();
    }

    private static MainActivity loaded() {
        executor.runAll();
        idle();
        return controller.get();
    }

    /** The home tiles in the order they stand in the layout. */
    public static List<Chiao> tiles(Activity activity) {
        List<Chiao> tiles = new ArrayList<>();
        collect(activity.findViewById(R.id.custom_layout), tiles);
        return tiles;
    }

    private static void collect(View view, List<Chiao> tiles) {
        if (view instanceof Chiao) {
            tiles.add((Chiao) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), tiles);
            }
        }
    }

    /** The names the home tiles draw, in layout order (null for small tiles). */
    public static List<String> homeNames(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Chiao tile : tiles(activity)) {
            names.add(ReflectionHelpers.<String>getField(tile, "name"));
        }
        return names;
    }

    /** The labels that the app list shows, in order. */
    public static List<String> listed(Activity activity) {
        ListAdapter adapter = ((StickyListHeadersListView) activity.findViewById(R.id.lv_all_app)).getWrappedList().getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(((IApp) adapter.getItem(i)).resolveInfo.nonLocalizedLabel.toString());
        }
        return labels;
    }

    /** Lets the list's filter thread finish and publish its results. */
    public static void filtered() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
