// Stand-in for the ads SDK (an ad service, not served): initialises nothing and contacts nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
