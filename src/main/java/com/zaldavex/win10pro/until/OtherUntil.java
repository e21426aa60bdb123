/*
 * Stateless UI helpers that build the pin/remove popup for an app, sort an app list by its visible
 * label, and hide the soft keyboard, each using the Context passed in.
 */
package com.zaldavex.win10pro.until;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavex.win10pro.R;
import com.zaldavex.win10pro.item.IApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OtherUntil {

    public static PopupWindow popupDisplay(Context context, View.OnClickListener listener, boolean isUserApp, boolean hasPinStart) {
        PopupWindow popupWindow = new PopupWindow(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup, null);
        TextView tvPin = (TextView) layout.findViewById(R.id.tv_popup_pin);
        TextView tvRemove = (TextView) layout.findViewById(R.id.tv_popup_remove);
        // Remove is clickable only for user apps; otherwise it is greyed and gets no listener, so
        // taps do nothing. Both items share one listener, which tells them apart by the view it
        // receives.
        if (!isUserApp) {
            tvRemove.setTextColor(context.getResources().getColor(R.color.tv_not_focus));
        } else {
            tvRemove.setOnClickListener(listener);
        }
        // Pin is disabled the same way when hasPinStart is true.
        if (hasPinStart) {
            tvPin.setTextColor(context.getResources().getColor(R.color.tv_not_focus));
        } else {
            tvPin.setOnClickListener(listener);
        }
        popupWindow.setFocusable(true);
        // Wrap-content sizing fits the popup to the inflated layout; the caller still has to show
        // it.
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(layout);
        return popupWindow;
    }

    public static void arrangementArrayList(final Context context, ArrayList<IApp> arrApp) {
        // Sorts in place, case-insensitively by label, e.g. "camera" before "Clock"; labels are
        // reloaded from the package manager on every comparison.
        Collections.sort(arrApp, new Comparator<IApp>() {
            @Override
            public int compare(IApp lhs, IApp rhs) {
                return lhs.resolveInfo.loadLabel(context.getPackageManager()).toString().compareToIgnoreCase(rhs.resolveInfo.loadLabel(context.getPackageManager()).toString());
            }
        });
    }

    public static void hideKeyboard(Context context, View currentFocus) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // currentFocus must not be null, since its window token is read.
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

}
