// Stand-in for Google Mobile Ads' AdListener: no ad is ever delivered, so nothing calls these.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}
}
