// Stand-in for the Facebook Audience Network SDK's interstitial ad; the app only declares one.
package com.facebook.ads;

public class InterstitialAd implements Ad {
}
