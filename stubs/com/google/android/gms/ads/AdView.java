// Stand-in for the ad service's SDK, which no registry here serves: the banner is a plain bar
// marked as an ad, shown once loadAd is called. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void setAdSize(AdSize size) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (size.width * density));
		setMinimumHeight((int) (size.height * density));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(0xFFFFD54F);
		setTextColor(0xFF000000);
		setText("Ad (stand-in banner)");
	}
}
