/*
 * Lists the apps it is given under sticky headers, with a search box that filters the list and an
 * alphabet overlay that jumps to the first app for a letter. The host calls config once the view
 * exists. config copies the app list, passes it to OtherUntil.arrangementArrayList, builds the
 * Alpl adapter and fills the alphabet grid from the same copy. addApp and removeApp change that
 * copy, bind a new adapter and rebuild the grid, so letter positions follow the list.
 * Long-pressing a row opens a popup to uninstall the app or pin it through
 * MainActivity.pinAppToStart.
 */
package com.zaldavex.win10pro.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zaldavex.win10pro.MainActivity;
import com.zaldavex.win10pro.R;
import com.zaldavex.win10pro.adapter.Alpl;
import com.zaldavex.win10pro.adapter.GridViewAlphaBAdapter;
import com.zaldavex.win10pro.custom.Crll;
import com.zaldavex.win10pro.item.IApp;
import com.zaldavex.win10pro.item.ItemGridViewAlphaB;
import com.zaldavex.win10pro.until.Controller;
import com.zaldavex.win10pro.until.OtherUntil;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Flita extends Fragment {
    /**
     * Kept as a field so the popup's own click listener can dismiss it.
     */
    private PopupWindow popupWindow;

    /**
     * Working copy owned by this fragment; adding or removing entries here leaves the caller's
     * list unchanged.
     */
    private ArrayList<IApp> arrApp;

    private StickyListHeadersListView listView;
    private EditText edtSearch;
    private RelativeLayout rlSearch;

    private RelativeLayout rlAlphaB;
    private GridView gridView;
    private ArrayList<ItemGridViewAlphaB> arrAlphaB;
    private GridViewAlphaBAdapter adapterGridViewAlphaB;

    private Alpl adapterListApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rlSearch = (RelativeLayout) view.findViewById(R.id.rl_search);

        initEditText(view);
        initListView(view);
        initGridView(view);
    }

    private void initEditText(View view) {
        edtSearch = (EditText) view.findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is lowercased with the default locale and handed to the adapter's
                // filter; the search box switches to its focus background whenever any text is
                // present.
                String charText = s.toString().toLowerCase(Locale.getDefault());
                adapterListApp.getFilter().filter(charText);

                if (charText.isEmpty()) {
                    rlSearch.setBackgroundResource(R.drawable.bg_layout_search);
                } else {
                    rlSearch.setBackgroundResource(R.drawable.bg_layout_search_focus);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initListView(View view) {
        listView = (StickyListHeadersListView) view.findViewById(R.id.lv_all_app);
        listView.setFastScrollEnabled(false);
        listView.setFastScrollAlwaysVisible(false);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                IApp itemApp = adapterListApp.getItem(position);
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(itemApp.resolveInfo.activityInfo.packageName);
                // An app removed since the list was built has no launch intent, so nothing starts.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The last two arguments tell popupDisplay whether Controller counts the app as a
                // user app and whether MainActivity has it pinned, looked up by its id.
                popupWindow = OtherUntil.popupDisplay(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_popup_remove:
                                // Setting empty text also fires onTextChanged, which filters with
                                // an empty string and restores the plain search background.
                                edtSearch.setText("");
                                // ACTION_DELETE on a package: URI asks the system to uninstall
                                // that package.
                                Uri packageUri = Uri.parse("package:" + adapterListApp.getItem(position).resolveInfo.activityInfo.packageName);
                                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                                startActivity(uninstallIntent);
                                break;
                            case R.id.tv_popup_pin:
                                ((MainActivity) getActivity()).pinAppToStart(adapterListApp.getItem(position));
                                edtSearch.setText("");
                                break;
                        }
                        popupWindow.dismiss();
                    }
                }, Controller.isUserApp(adapterListApp.getItem(position).resolveInfo.activityInfo.applicationInfo), ((MainActivity) getActivity()).appHasPinStart(adapterListApp.getItem(position).id));

                // Anchored below the pressed row, offset 10 pixels right and down. The keyboard is
                // then hidden, and returning true consumes the long press so no item click
                // follows.
                popupWindow.showAsDropDown(view, 10, 10);

                OtherUntil.hideKeyboard(getActivity(), edtSearch);

                return true;
            }
        });
        listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                // Tapping any section header opens the alphabet overlay.
                rlAlphaB.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initGridView(View view) {
        rlAlphaB = (RelativeLayout) view.findViewById(R.id.rl_alpha_b);
        rlAlphaB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the overlay hides it, and returning true consumes that touch.
                rlAlphaB.setVisibility(View.GONE);
                return true;
            }
        });
        gridView = (GridView) view.findViewById(R.id.gv_alpha_b);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemGridViewAlphaB itemGridViewAlphaB = adapterGridViewAlphaB.getItem(position);
                // Letters with no app do nothing and leave the overlay open; the others close it
                // and scroll the list to the stored index.
                if (itemGridViewAlphaB.hasApp) {
                    rlAlphaB.setVisibility(View.GONE);
                    listView.setSelection(itemGridViewAlphaB.pos);
                }
            }
        });
    }

    /**
     * Config list app
     * @param arrAllApp array app
     */
    public void config(final ArrayList<IApp> arrAllApp) {
        // Requires onViewCreated to have run, since listView and gridView are set there.
        arrApp = new ArrayList<>(arrAllApp);
        OtherUntil.arrangementArrayList(getActivity(), arrApp);

        adapterListApp = new Alpl(getActivity(), R.layout.item_list_all_app, arrApp);
        listView.setAdapter(adapterListApp);

        initGridViewAlphaB();
    }

    /**
     * Init alpha b
     */
    public void initGridViewAlphaB() {
        // Reuses the same list object across calls, so an adapter already built over it only needs
        // notifying.
        if (arrAlphaB == null) {
            arrAlphaB = new ArrayList<>();
        } else {
            arrAlphaB.clear();
        }
        String arr = getResources().getString(R.string.arr_alpha_b);
        // Each character of the arr_alpha_b string becomes one entry. The first app in arrApp
        // whose label starts with that character, ignoring case, gives its index. With no match
        // the entry gets hasApp false and index 0. Example: letters A and B with labels Browser
        // and Alarm, in that order, give A index 1 and B index 0.
        for (int i = 0; i < arr.length(); i++) {
            String s = arr.substring(i, i + 1);
            boolean hasApp = false;
            int pos = 0;
            for (int j = 0; j < arrApp.size(); j++) {
                if (s.equalsIgnoreCase(arrApp.get(j).resolveInfo.loadLabel(getActivity().getPackageManager()).toString().substring(0, 1))) {
                    hasApp = true;
                    pos = j;
                    break;
                }
            }
            arrAlphaB.add(new ItemGridViewAlphaB(s, hasApp, pos));
        }

        if (adapterGridViewAlphaB == null) {
            adapterGridViewAlphaB = new GridViewAlphaBAdapter(getActivity(), R.layout.item_grid_view_alpha_b, arrAlphaB);
        } else {
            adapterGridViewAlphaB.notifyDataSetChanged();
        }

        // The grid adapter is set again even when reused, after its list has been refilled.
        gridView.setAdapter(adapterGridViewAlphaB);
    }

    /**
     * Change color
     */
    public void changeColor() {
        // Only asks the adapter to redraw its rows; the list contents stay the same.
        adapterListApp.notifyDataSetChanged();
    }

    /**
     * Remove app

     * @param pack package name
     */
    public void removeApp(String pack) {
        for (int i = 0; i < arrApp.size(); i++) {
            // Matches on the activity's package name and removes only the first match. The grid is
            // rebuilt afterwards even when nothing matched, so letter indexes follow the shifted
            // list.
            if (arrApp.get(i).resolveInfo.activityInfo.packageName.equals(pack)) {
                arrApp.remove(i);
                adapterListApp = new Alpl(getActivity(), R.layout.item_list_all_app, arrApp);
                listView.setAdapter(adapterListApp);
                break;
            }
        }
        initGridViewAlphaB();
    }

    /**
     * Add app

     * @param pack package name
     */
    public void addApp(String pack) {
        // The new id is one more than the largest existing id, starting from 0: ids 3, 7 and 5
        // give 8, and an empty list gives 1.
        int id = 0;

        for (int i = 0; i < arrApp.size(); i++) {
            if (id < arrApp.get(i).id) {
                id = arrApp.get(i).id;
            }
        }
        id++;

        PackageManager manager = getActivity().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Only launcher activities are searched, and only the first one from the given package is
        // added, so a package with several launcher entries gets one row.
        List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent, 0);
        for (int i = 0; i < resolveInfos.size(); i++) {
            if (resolveInfos.get(i).activityInfo.applicationInfo.packageName.equals(pack)) {
                IApp itemApp = new IApp(resolveInfos.get(i), Crll.IMAGE_MEDIUM, id);
                arrApp.add(itemApp);
                OtherUntil.arrangementArrayList(getActivity(), arrApp);
                // A fresh adapter, as in removeApp, so its search source holds the new app too.
                adapterListApp = new Alpl(getActivity(), R.layout.item_list_all_app, arrApp);
                listView.setAdapter(adapterListApp);
                break;
            }
        }
        // Runs even when the package had no launcher activity and nothing was added.
        initGridViewAlphaB();
    }
}
