/*
 * Loads the app list on a worker thread and delivers it to the LoadAllAppComplete callback on the
 * main thread. doInBackground copies the result of Controller.load into a new list and pauses 500
 * ms before returning it, and onPostExecute passes that list on.
 */
package com.zaldavex.win10pro.asynctack;

import android.content.Context;
import android.os.AsyncTask;

import com.zaldavex.win10pro.item.IApp;
import com.zaldavex.win10pro.until.Controller;

import java.util.ArrayList;

public class Loada extends AsyncTask<Void,Void,ArrayList<IApp>> {
    private LoadAllAppComplete loadAllAppComplete;
    private Context mContext;

    public Loada(Context context,LoadAllAppComplete loadAllAppCompleteImp) {
        mContext = context;
        this.loadAllAppComplete = loadAllAppCompleteImp;
    }

    @Override
    protected ArrayList<IApp> doInBackground(Void... voids) {
        ArrayList<IApp> arr = new ArrayList<>();
        arr.addAll(Controller.load(mContext));
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // An interrupt only cuts the pause short; the list is still returned.
            e.printStackTrace();
        }
        return arr;
    }

    @Override
    protected void onPostExecute(ArrayList<IApp> itemApps) {
        super.onPostExecute(itemApps);
        loadAllAppComplete.loadAllAppComplete(itemApps);
    }

    public interface LoadAllAppComplete{
        void loadAllAppComplete(ArrayList<IApp> itemApps);
    }
}
