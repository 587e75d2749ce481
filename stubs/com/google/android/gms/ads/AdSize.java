// Stand-in for Google Mobile Ads' AdSize: the banner size a banner AdView is given before it loads.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
