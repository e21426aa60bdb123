/*
 * Shows the home layout, hands its Crll view a capped copy of the app list, and passes that view's
 * pager requests on to the host MainActivity. The settings icon opens ActivitySetting for a
 * result. On success, colors are refreshed here and in the app list fragment, and a changed
 * wallpaper saved in preferences is passed to MainActivity.createBitmapBlurWallpaper. initData
 * must run before changeLayout or removeApp, which read the list it builds. Those methods, and
 * changeColor, also need the view from onViewCreated.
 */
package com.zaldavex.win10pro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldavex.win10pro.ActivitySetting;
import com.zaldavex.win10pro.MainActivity;
import com.zaldavex.win10pro.R;
import com.zaldavex.win10pro.custom.Crll;
import com.zaldavex.win10pro.item.IApp;
import com.zaldavex.win10pro.until.BiController;
import com.zaldavex.win10pro.until.ShController;

import java.util.ArrayList;

public class FHome extends Fragment {
    /**
     * Request code for ActivitySetting; onActivityResult acts only when this code comes back with
     * RESULT_OK.
     */
    public static final int RESULT = 1;

    private ShController preferencesController;

    private ArrayList<IApp> arrAllApp;

    public Crll customLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here, before the view exists, so onActivityResult can read the saved wallpaper
        // URI.
        preferencesController = new ShController(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        customLayout = (Crll) view.findViewById(R.id.custom_layout);
        // Crll reports when the pager should be enabled or disabled, and the host activity, which
        // must be MainActivity, applies it.
        customLayout.setItfClickItemLayoutCustom(new Crll.ITFClickItemLayoutCustom() {
            @Override
            public void enableViewpager(boolean enable) {
                ((MainActivity) getActivity()).setEnableViewPager(enable);
            }
        });

        initView(view);
    }

    private void initView(View view) {
        ImageView imSetting = (ImageView) view.findViewById(R.id.im_setting);
        imSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), ActivitySetting.class), RESULT);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == RESULT) {
            changeColor();
            ((MainActivity) getActivity()).changeColorFragmentListApp();

            // The wallpaper is rebuilt only when the settings screen sets CHANGE_BACKGROUND, and
            // an empty saved URI skips it.
            boolean imageHasChange = data.getBooleanExtra(ActivitySetting.CHANGE_BACKGROUND, false);
            if (imageHasChange) {
                String uri = preferencesController.getString(ShController.KEY_WALLPAPER, "");
                if (!uri.isEmpty()) {
                    ((MainActivity) getActivity()).createBitmapBlurWallpaper(BiController.getBitmapFromUri(uri));
                }
            }
        }
    }

    /**
     * Init data

     * @param arrAllApp array Iapp
     */
    public void initData(ArrayList<IApp> arrAllApp) {
        // Keeps at most the first eleven apps, indexes 0 through 10: a list of 20 yields 11, and a
        // list of 4 yields all 4.
        this.arrAllApp = new ArrayList<>();
        for (int i = 0; i < arrAllApp.size() && (i <= 10); i++)  {
            this.arrAllApp.add(arrAllApp.get(i));
        }

        // Before onViewCreated the layout is null, so the copy is only stored here.
        if (customLayout != null) {
            customLayout.setArrAllApp(this.arrAllApp);
        }
    }

    /**
     * Change layout
     */
    public void changeLayout() {
        // Turns image mode off on every item, then redraws the layout with the new flags.
        for (int i = 0; i < arrAllApp.size(); i++) {
            if (arrAllApp.get(i).showImageMode) {
                arrAllApp.get(i).showImageMode = false;
            }
        }
        customLayout.notifyDataSetChanged();
    }

    /**
     * Change color
     */
    public void changeColor() {
        customLayout.notifyDataSetChanged();
    }

    /**
     * remove app
     * @param pack package name
     */
    public void removeApp(String pack) {
        for (int i = 0; i < arrAllApp.size(); i++) {
            // Removes only the first item whose application package matches, then stops; with no
            // match nothing is redrawn.
            if (arrAllApp.get(i).resolveInfo.activityInfo.applicationInfo.packageName.equals(pack)) {
                arrAllApp.remove(i);
                customLayout.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * get arr app
     * @return array IApp
     */
    public ArrayList<IApp> getArrAllApp() {
        return arrAllApp;
    }
}
