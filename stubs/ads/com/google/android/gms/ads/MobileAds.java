// Stand-in for the Google Mobile Ads library (play-services-ads), which no registry here serves. It shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty here; the library initializes its SDK with this app ID.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
