// Stand-in for the Google Mobile Ads SDK's AdRequest, written from this app's callers.
package com.google.android.gms.ads;

/** A request for an ad; it carries no targeting here. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
