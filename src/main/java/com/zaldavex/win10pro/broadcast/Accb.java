/*
 * Turns package broadcasts into add or remove calls on a callback, passing the package name taken
 * from the intent's data URI; broadcasts are dropped until setiCallbackChangeApp supplies one.
 */
package com.zaldavex.win10pro.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Accb extends BroadcastReceiver {
    public interface ICallbackChangeApp{
        void add(String namePackagesAdd);
        void remove(String namePackagesRemove);
    }

    private ICallbackChangeApp iCallbackChangeApp;

    public void setiCallbackChangeApp(ICallbackChangeApp iCallbackChangeApp) {
        this.iCallbackChangeApp = iCallbackChangeApp;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null){
            String action = intent.getAction();
            if (action != null && iCallbackChangeApp != null){
                String namePackages = intent.getData().toString();
                // For data package:com.example.app the text after the first colon is
                // com.example.app; with no colon, indexOf gives -1 and the whole string stays.
                namePackages = namePackages.substring(namePackages.indexOf(":") + 1 );
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)){
                    iCallbackChangeApp.add(namePackages);
                }else{
                    // Any action other than package-added counts as a removal.
                    iCallbackChangeApp.remove(namePackages);
                }
            }
        }
    }
}
