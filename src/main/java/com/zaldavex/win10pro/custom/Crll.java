/*
 * Lays out the app list as rows of tiles and rebuilds every view from that list after each change.
 * Each row is a horizontal layout of six units: a medium tile takes two, a large tile four, and
 * small tiles stack two to a vertical column that takes one unit. A tile's view id is its app's
 * id, and the long-click, click, touch and drag handlers use it to find and edit entries of the
 * shared list before calling notifyDataSetChanged. Selection lives in idSquare and idSquareDrag,
 * and the static MainActivity.mode flag chooses between launching apps and editing tiles.
 */
package com.zaldavex.win10pro.custom;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldavex.win10pro.MainActivity;
import com.zaldavex.win10pro.R;
import com.zaldavex.win10pro.item.IApp;
import com.zaldavex.win10pro.until.ShController;

import java.util.ArrayList;

public class Crll extends LinearLayout {
    /**
     * Tile sizes double as the units a tile takes from a row of FULL_APP_X: small 1 (shared by a
     * column of FULL_APP_Y tiles), medium 2, large 4.
     */
    public static final int IMAGE_MEDIUM = 2;
    public static final int IMAGE_LARGE = 4;
    public static final int IMAGE_SMALL = 1;
    /**
     * FULL marks a row or column with no room left.
     */
    public static final int FULL = 0;
    public static final int FULL_APP_Y = 2;
    public static final int FULL_APP_X = 6;
    private ArrayList<IApp> arrApp;
    private LinearLayout layoutVertical;
    private LinearLayout layoutHorizontal;
    /**
     * Small tiles still allowed in the open column; zero means the next small tile needs a new
     * column.
     */
    private int fullY;
    /**
     * Units left in the current row, counting down from FULL_APP_X.
     */
    private int fullX;
    private int margin;

    /**
     * Tile edges in pixels, derived in config from the screen width.
     */
    private int xMedium;
    private int xLarge;
    private int xSmall;
    private Context mContext;
    /**
     * View id of the selected tile, which shows the overlays and is the one that can be dragged.
     */
    private int idSquare;
    private boolean flagModeRemove;
    /**
     * Id of the tile the drag is over, or -1 once the drag leaves or drops.
     */
    private int idSquareDrag;
    /**
     * Posts the delayed reorder on the thread that built this view.
     */
    private Handler handler;
    private ShController preferences;
    private ITFClickItemLayoutCustom itfClickItemLayoutCustom;

    public interface ITFClickItemLayoutCustom{
        void enableViewpager(boolean enable);
    }

    /**
     * Runs 500 ms after a drag enters another tile and moves the selected tile there, unless the
     * drag leaves first.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startChangeLocationSquare();
        }
    };


    public Crll(Context context) {
        super(context);
        mContext = context;
        config();
    }

    public Crll(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        config();
    }

    public Crll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        config();
    }

    private void config(){
        preferences = new ShController(mContext);
        handler = new Handler();
        this.setOrientation(VERTICAL);
        margin = (int) mContext.getResources().getDimension(R.dimen._5dp);
        float widthScreen = mContext.getResources().getDisplayMetrics().widthPixels;
        // Each tile carries a left margin, so three mediums use three widths plus three margins;
        // with width 1080 and margin 10, xMedium = (1080 - 40) / 3 = 346, xSmall = (1080 - 70) / 6
        // = 168 and xLarge = 2 * 346 + 10 = 702.
        xMedium = (int) ( (widthScreen - (margin * 4)) / 3 );
        xSmall = (int) ( (widthScreen - (margin * 7)) / 6 );
        // A large plus a medium fill 702 + 10 + 346 + 10 = 1068 like three mediums, and a column
        // of two smalls is 2 * (168 + 10) = 356 high, a medium's height plus its margin.
        xLarge = (xMedium * 2) + margin;
    }

    /**
     * arrApp must be set before this runs; an empty list leaves the view without rows.
     */
    public void addTiles(){
        if (arrApp.size() > 0){
            // No small column is open yet; one left from the last build is no longer on screen.
            fullY = FULL;
            // Each build starts with a fresh six-unit row.
            createLayoutHorizontal();
            for (int i = 0; i < arrApp.size(); i++){
                final Chiao customSquare = new Chiao(mContext);
                customSquare.setInterface(new Chiao.ITFClickImage() {
                    @Override
                    public void clickImageCustomSquare(int id, boolean isChangeSize) {
                        // Removing moves the selection to the previous tile, or to the new first
                        // tile if the first was removed; emptying the list leaves idSquare
                        // unchanged.
                        for (int j = 0; j < arrApp.size(); j++){
                            if (id == arrApp.get(j).id){
                                if (!isChangeSize){
                                    arrApp.remove(j);
                                    if (arrApp.size() > 0){
                                        if (j != 0){
                                            arrApp.get(j - 1).showImageMode = true;
                                            idSquare = arrApp.get(j - 1).id;
                                        }else{
                                            arrApp.get(0).showImageMode = true;
                                            idSquare = arrApp.get(0).id;
                                        }
                                    }
                                }else{
                                    // Resizing cycles small to large, large to medium and medium
                                    // to small.
                                    switch (arrApp.get(j).stateLayout){
                                        case IMAGE_SMALL:
                                            arrApp.get(j).stateLayout = IMAGE_LARGE;
                                            break;
                                        case IMAGE_MEDIUM:
                                            arrApp.get(j).stateLayout = IMAGE_SMALL;
                                            break;
                                        case IMAGE_LARGE:
                                            arrApp.get(j).stateLayout = IMAGE_MEDIUM;
                                            break;
                                    }
                                }
                                // The list has changed and the views are rebuilt, so the loop
                                // stops at the first match.
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                });
                paramImage(arrApp.get(i).stateLayout,customSquare,arrApp.get(i).resolveInfo.loadLabel(mContext.getPackageManager()).toString());
                customSquare.status = arrApp.get(i).stateLayout;
                customSquare.setImageDrawable(arrApp.get(i).resolveInfo.loadIcon(mContext.getPackageManager()));
                customSquare.setBackgroundColor(Color.parseColor(preferences.getString(ShController.KEY_COLOR, ShController.COLOR_DEFAULT)));
                // Every handler finds the tile's entry by this id, and each lookup stops at the
                // first match.
                customSquare.setId(arrApp.get(i).id);
                // Example with small, small, small, medium, large: the first small opens a column
                // (fullX 5, fullY 2 then 1), the second fills it (fullY 0), the third opens
                // another (fullX 4), the medium closes it and takes 2 (fullX 2), and the large
                // finds 2 < 4, so it starts a new row and leaves fullX at 2.
                switch (arrApp.get(i).stateLayout){
                    case IMAGE_SMALL:
                        if (fullY == FULL)
                            createLayoutVertical();
                        if (fullY >= 1){
                            layoutVertical.addView(customSquare);
                            fullY--;
                        }
                        break;
                    case IMAGE_MEDIUM:
                        // A medium or large tile ends any open column, so a later small tile
                        // starts a new one.
                        fullY = FULL;
                        if (fullX < IMAGE_MEDIUM){
                            createLayoutHorizontal();
                        }
                        if (fullX >= IMAGE_MEDIUM){
                            layoutHorizontal.addView(customSquare);
                            fullX -= IMAGE_MEDIUM;
                        }
                        break;
                    case IMAGE_LARGE:
                        fullY = FULL;
                        if (fullX < IMAGE_LARGE){
                            createLayoutHorizontal();
                        }
                        if (fullX >= IMAGE_LARGE){
                            layoutHorizontal.addView(customSquare);
                            fullX -= IMAGE_LARGE;
                        }
                        break;
                }
                // A filled row opens the next one at once, so the next tile never finds fullX at
                // zero.
                if (fullX == FULL){
                    createLayoutHorizontal();
                }

                customSquare.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Outside edit mode a long press selects the tile, shows its overlays and
                        // asks the owner to disable the view pager, so itfClickItemLayoutCustom
                        // must be set first; returning true in both branches consumes the press so
                        // no click follows.
                        if (!MainActivity.mode){
                            idSquare = view.getId();
                            flagModeRemove = true;
                            itfClickItemLayoutCustom.enableViewpager(false);
                            for (int j = 0; j < arrApp.size(); j++){
                                if (arrApp.get(j).id == view.getId()){
                                    arrApp.get(j).showImageMode = true;
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                            return true;
                        }
                        return true;
                    }
                });

                customSquare.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In edit mode the body runs once and breaks: tapping the selected tile
                        // leaves the mode, and tapping another moves the overlays to it. Outside
                        // the mode the loop finds the tapped app and starts its launch activity.
                        for (int j = 0; j < arrApp.size(); j++){
                            if (MainActivity.mode){
                                if (view.getId() == idSquare){
                                    clearModeChangeApp();
                                }else{
                                    for (int x = 0; x < arrApp.size();x++){
                                        if (idSquare == arrApp.get(x).id){
                                            arrApp.get(x).showImageMode = false;
                                        }
                                        if (view.getId() == arrApp.get(x).id){
                                            arrApp.get(x).showImageMode = true;
                                        }
                                    }
                                    idSquare = view.getId();
                                    notifyDataSetChanged();
                                }
                                break;
                            }else{
                                if (view.getId() == arrApp.get(j).id){
                                    Intent i = mContext.getPackageManager().getLaunchIntentForPackage(arrApp.get(j).resolveInfo.activityInfo.packageName);
                                    // An app removed since the build has no launch intent, so nothing starts.
                                    if (i != null){
                                        mContext.startActivity(i);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                });

                // The selected tile gets the overlays and the preference colour; in edit mode
                // every other tile gets a fixed colour instead.
                if (arrApp.get(i).showImageMode){
                    customSquare.addImageMode();
                    customSquare.setBackgroundColor(Color.parseColor(preferences.getString(ShController.KEY_COLOR, ShController.COLOR_DEFAULT)));
                }else{

                    if (MainActivity.mode)
                        customSquare.setBackgroundColor(Color.parseColor("#34000000"));
                    else
                        customSquare.setBackgroundColor(Color.parseColor(preferences.getString(ShController.KEY_COLOR, ShController.COLOR_DEFAULT)));
                    customSquare.removeImageMode();
                }

                customSquare.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Only the selected tile in edit mode starts a drag, on finger movement,
                        // with itself as local state; returning false lets click and long-click
                        // handling go on.
                        if (MainActivity.mode){
                            if (view.getId() == idSquare){
                                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                                    ClipData data = ClipData.newPlainText("", "");
                                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                                    view.startDrag(data, shadowBuilder, view, 0);
                                }
                            }
                        }
                        return false;
                    }
                });

                customSquare.setOnDragListener(new OnDragListener() {
                    @Override
                    public boolean onDrag(View view, DragEvent dragEvent) {
                        // The dragged tile ignores its own events. Entering another tile starts
                        // the 500 ms timer and leaving cancels it, while a drop reorders at once
                        // and cancels any pending timer. Returning true keeps this tile receiving
                        // the drag's later events.
                        if (view.getId() != idSquare){
                            switch (dragEvent.getAction()) {
                                case DragEvent.ACTION_DROP:
                                    startChangeLocationSquare();
                                    idSquareDrag = -1;
                                    handler.removeCallbacks(runnable);
                                    break;
                                case DragEvent.ACTION_DRAG_ENTERED:
                                    idSquareDrag = view.getId();
                                    handler.postDelayed(runnable,500);
                                    break;
                                case DragEvent.ACTION_DRAG_EXITED:
                                    idSquareDrag = -1;
                                    handler.removeCallbacks(runnable);
                                    break;
                            }
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Removes the selected entry and inserts it at the target's old index: with [A, B, C, D],
     * moving A onto C gives [B, C, A, D] and moving D onto B gives [A, D, B, C]. An id that is not
     * found leaves its index at 0.
     */
    private void startChangeLocationSquare(){
        int appMove = 0;
        int appMoveTo = 0;

        for (int i = 0; i < arrApp.size(); i++) {
            if (arrApp.get(i).id == idSquare)
                appMove = i;
            else if (arrApp.get(i).id == idSquareDrag)
                appMoveTo = i;
        }
        IApp itemApp = arrApp.get(appMove);
        arrApp.remove(appMove);
        arrApp.add(appMoveTo,itemApp);
        notifyDataSetChanged();
    }

    /**
     * A large tile is two mediums wide and one tall; medium and large tiles show the label, and
     * any other state gets the small size, 5 px padding and no label. Only left and top margins
     * are set, which matches the widths computed in config.
     */
    private void paramImage(int state,Chiao im,String name){
        LayoutParams params;
        if (state == IMAGE_LARGE){
            params = new LayoutParams(xLarge,xMedium);
            im.setName(name);
        }
        else if (state == IMAGE_MEDIUM) {
            params = new LayoutParams(xMedium, xMedium);
            im.setName(name);
        }
        else {
            params = new LayoutParams(xSmall, xSmall);
            im.setPadding(5,5,5,5);
            im.setName(null);
        }
        params.setMargins(margin,margin,0,0);
        im.setLayoutParams(params);
    }

    /**
     * Leaves edit mode through the activity's back handling, so the context must be a MainActivity
     * or the cast throws.
     */
    private void clearModeChangeApp(){
        ((MainActivity)mContext).onBackPressed();
    }

    /**
     * Each change is applied by rebuilding all views from arrApp, so tile state must live in the
     * list entries or in these fields.
     */
    public void notifyDataSetChanged(){
        removeAllViews();
        addTiles();
    }

    /**
     * Resets the row budget to six units and appends a full-width row below the previous one.
     */
    private void createLayoutHorizontal(){
        fullX = FULL_APP_X;
        layoutHorizontal = new LinearLayout(mContext);
        layoutHorizontal.setOrientation(HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        layoutHorizontal.setLayoutParams(params);
        addView(layoutHorizontal);
    }

    /**
     * The column is added to the current row and uses one of its units, so a row must already
     * exist; addTiles creates one before the first tile.
     */
    private void createLayoutVertical(){
        fullY = FULL_APP_Y;
        fullX -= IMAGE_SMALL;
        layoutVertical = new LinearLayout(mContext);
        layoutVertical.setOrientation(VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutVertical.setLayoutParams(params);
        layoutHorizontal.addView(layoutVertical);
    }

    /**
     * Keeps the caller's list itself, so removals, resizes and reorders made here change that
     * list; the tiles are built at once.
     */
    public void setArrAllApp(ArrayList<IApp> arrApp) {
        this.arrApp = arrApp;
        addTiles();
    }

    public void setItfClickItemLayoutCustom(ITFClickItemLayoutCustom itfClickItemLayoutCustom) {
        this.itfClickItemLayoutCustom = itfClickItemLayoutCustom;
    }

}
