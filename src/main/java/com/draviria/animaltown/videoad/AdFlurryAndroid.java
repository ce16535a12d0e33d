/*
 * Wraps a Flurry ad container built from the given Context. fetchVideoAd and showVidoeAd use the
 * same context, container and AdFlurryClient.adSpace, so a fetched fullscreen ad is shown in that
 * container.
 */
package com.draviria.animaltown.videoad;

import android.content.Context;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAds;

public class AdFlurryAndroid {
	// object necessary to retrieve video ads
	FrameLayout mBanner = null;
	Context ctx;
	
	public AdFlurryAndroid(Context _ctx)
	{
		mBanner = new FrameLayout(_ctx);
		ctx =_ctx;
	}
	
	public void fetchVideoAd(){		
		FlurryAds.fetchAd(ctx, AdFlurryClient.adSpace, mBanner, FlurryAdSize.FULLSCREEN);
    }

	public void showVidoeAd(){	
		FlurryAds.displayAd(ctx, AdFlurryClient.adSpace, mBanner);
    }
}
