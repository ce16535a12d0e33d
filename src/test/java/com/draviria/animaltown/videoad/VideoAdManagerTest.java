/*
 * Checks VideoAdManager with a single AdFlurryClient. While the client has no ad, the manager
 * offers nothing and playVideo does nothing. Once the client reports a received ad, with
 * maxVideoAdCount above zero, canShowAd becomes true.
 */
package com.draviria.animaltown.videoad;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.db.GameParameter;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VideoAdManagerTest {
    static {
        // Set in a static block so no native library loads when LibGDX classes are touched.
        GdxNativesLoader.disableNativesLoading = true;
    }

    @After
    public void reset() {
        // Calls onDestory on the singleton after each test.
        VideoAdManager.getInstance().onDestory();
    }

    @Test
    public void withoutAnAdTheManagerOffersNoneAndPlaysNothing() {
        VideoAdManager manager = VideoAdManager.getInstance();
        // Replaces the static client list and points clients at this manager, so only the client
        // added here counts.
        VideoAdManager.vidoeAdClients = new ArrayList<BaseVideoAdClient>();
        BaseVideoAdClient.videoAdManager = manager;
        AdFlurryClient flurry = new AdFlurryClient(1);
        manager.add(flurry);

        assertFalse(manager.isVideoAvailabe());
        assertFalse(manager.canShowAd());
        assertFalse(manager.newVideoAdAvailabe());
        // no ad: returns before touching the platform
        manager.playVideo();

        // once the network has an ad, it can be shown
        GameParameter.maxVideoAdCount = 5;
        // maxVideoAdCount is set to 5 just before the client reports an ad for the space.
        flurry.spaceDidReceiveAd("space");
        assertTrue(manager.canShowAd());
    }
}
