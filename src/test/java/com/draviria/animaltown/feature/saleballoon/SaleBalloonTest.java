/*
 * Checks two sale-balloon helpers. One maps a wheel angle to the slice under the pointer. The
 * other parses and times out the active discount that preferences store as a "resource:quantity"
 * string with an end time.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SaleBalloonTest {

    @Before
    public void setUp() throws Exception {
        // The market lists gold so the resource name in "gold:20" can resolve.
        PopupTestSupport.installMarket("{\"version\":1400000000,\"resources\":[{\"id\":\"gold\",\"name\":\"Gold\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        PopupTestSupport.closeGameDb();
    }

    @Test
    public void theWheelStopsWithTheDrawnSliceUnderThePointer() throws Exception {
        // The wheel is allocated without its constructor, so its slice count is injected.
        SaleBalloonSpinWheel wheel = PopupTestSupport.allocate(SaleBalloonSpinWheel.class);
        PopupTestSupport.set(wheel, "slices", 6);
        // Six slices make 60° each, and whole rounds added before the offset do not change the
        // slice.
        for (int slice = 0; slice < 6; slice++)
            assertEquals(slice, wheel.getSliceIndexAt(SaleBalloonSpinWheel.FULL_ROUNDS * 360f + slice * 60f));
        // 85° lies between 60° and 120°, so it lands on slice 1.
        assertEquals(1, wheel.getSliceIndexAt(85f));
        // A small negative angle still gives slice 0 and does not wrap round to slice 5.
        assertEquals(0, wheel.getSliceIndexAt(-20f));
    }

    @Test
    public void aResourceDiscountLastsUntilItsEndTime() {
        // The string splits at the colon: the resource is GOLD and the quantity is 20.
        assertEquals(DbResource.Resource.GOLD, SaleBalloonController.getResourceFromDelimiterString("gold:20"));
        assertEquals(20, SaleBalloonController.getResourceQuantityFromDelimiterString("gold:20"));
        // a bundle discount is stored as the bundle's feature name
        assertNull(SaleBalloonController.getResourceFromDelimiterString("bundle_sale_1"));

        // The end time is compared against server time, so both cases are built from the same
        // "now".
        long now = Utility.getCurrentEpochTimeOnServer();
        PopupTestSupport.preferences.put(SaleBalloonController.SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, "gold:20");
        PopupTestSupport.preferences.put(SaleBalloonController.SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, "" + (now + 600));
        // An end 600 later is still in the future, so the discount counts as active, and its
        // percentage is the stored quantity, 20.
        assertTrue(SaleBalloonController.getIsDiscountActive());
        assertEquals(20, SaleBalloonController.getActiveDiscountPercentage());
        // An end one unit before now is already past, so the discount is off.
        PopupTestSupport.preferences.put(SaleBalloonController.SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, "" + (now - 1));
        assertFalse(SaleBalloonController.getIsDiscountActive());
    }
}
