// Stand-in for the Google Mobile Ads library (play-services-ads), which no registry here serves. It shows no ads.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
