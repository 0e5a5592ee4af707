/*
 * setRequestAgent ignores its argument here, while the SDK's builder stores it on the request.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad request, which no reachable registry serves. It
 * carries nothing, since there is no ad server to send it to.
 */
public class AdRequest {

    public static class Builder {
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
