package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's MobileAds, which is not rebuilt here: initialize accepts the app id
 * and shows no ads.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
