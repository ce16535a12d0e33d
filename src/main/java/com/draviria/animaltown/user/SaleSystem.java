/*
 * Decides once per game session whether sale and promotion popups get a chance to appear, and
 * answers whether each timed sale is running now. check() passes guards on location, neighbor
 * visits, forced guided tasks and XP level, asks each popup class to check itself, then sets
 * checkedAtGameStart; disposeOnFinish() clears it so the next session checks again. The is...On()
 * methods compare server epoch time with start and end values held in GameParameter static fields,
 * so their answers change whenever those fields change.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketPopup;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.ui.popups.GoldenSeedSalePopup;
import com.draviria.animaltown.ui.popups.HolidayPopUp;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.sale.BaseResourceSalePopUp;
import com.draviria.animaltown.ui.sale.BaseSalePopUp;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.ui.sale.HelperAxeSalePopup;
import com.draviria.animaltown.ui.sale.HelperSalePopup;
import com.draviria.animaltown.ui.sale.TapjoySalePopup;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;
import java.util.List;

public class SaleSystem {
    /**
     * Set only after every popup check has run, so an early return from any guard leaves it false
     * and a later call tries again.
     */
    public static boolean  checkedAtGameStart = false;
    /**
     * Reads the XP entry of User.currentLevelMap directly, so that map must already hold it when
     * this runs.
     */
    public static void check() {
        if (checkedAtGameStart) {
            return;
        }
        if(Config.CURRENT_LOCATION != GameLocation.DEFAULT)
        	return;
        
        if(KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage)
        	return;
        
        if(KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) { 
        	return;
        }
        // Players at XP level 1 or 2 get no sale popups; level 3 is the first level that passes.
        if(User.currentLevelMap.get(DbResource.Resource.XP).level <= 2){
        	return;
        }
        // Each popup class applies its own eligibility test; they are called in this fixed order
        // every time all guards pass.
        BaseSalePopUp.check();
        HolidayPopUp.check();
        BaseResourceSalePopUp.check();
        GoldenSeedSalePopup.check();
        ScratchOffTicketPopup.check();
        BundleSalePopup.check(false);
        TapjoySalePopup.check();
        HelperSalePopup.check();
        HelperAxeSalePopup.check();
        ProgressiveSalePopUp.check();
        BogoPopup.check();
        SpinTheWheelPopup.check();
        JackpotRewardPopup.check();
        LostCargoSalePopUp.check();
        checkedAtGameStart  = true;
    }

    /**
     * True inside the resource sale window unless a plan item exists whose best discount is zero;
     * with no plan item at all the sale still counts as on.
     */
    public static boolean isResourceSaleOn() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        // The window is half-open: with start 100 and end 200, time 100 is on and time 200 is off.
        // The other timed checks in this class use the same start <= now < end test.
        if ((currentEpochTime - GameParameter.resourceSaleStartTime) >=0 && (currentEpochTime - GameParameter.resourceSaleEndTime) < 0) {
            PlanItem item = PlanItem.getBestDiscountedItem();
            if(item == null || item.salePercentage != 0) //if no plan item was found or the best one has some discount
            	return true;
        }
        return false;
    }

    public static boolean isHolidayOn() {
    	long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
    	if ((currentEpochTime - GameParameter.holidayStartTime) >=0 && (currentEpochTime - GameParameter.holidayEndTime) < 0) {
    		return true;
    	}
    	return false;
    }

    public static boolean isSpinTheWheelOn() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if ((currentEpochTime - GameParameter.spinTheWheelStartTime) >=0 && (currentEpochTime - GameParameter.spinTheWheelEndTime) < 0) {
            return true;
        }
        return false;
    }
    
    public static boolean isProgressiveSaleOn() {
    	long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
    	if ((currentEpochTime - GameParameter.progressiveStartTime) >=0 && (currentEpochTime - GameParameter.progressiveEndTime) < 0 ) {
    		return true;
    	}
    	return false;
    } 
    
    public static boolean isBogoSaleOn() {
    	long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
    	// Needs XP level 5 or higher, the bogo window, and a non-empty bogocategory that
    	// AssetHelper resolves to a category; if any one fails, the sale is off.
    	if (User.getLevel(DbResource.Resource.XP) >= 5 && (currentEpochTime - GameParameter.bogoStartTime) >=0 && (currentEpochTime - GameParameter.bogoEndTime) < 0 && GameParameter.bogocategory != null && !GameParameter.bogocategory.isEmpty() && AssetHelper.getAssetCategory(GameParameter.bogocategory) != null) {
    		return true;
    	}
    	return false;
    } 

    public static boolean isAssetSaleOn() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if ((currentEpochTime - GameParameter.saleStartTime) >=0 && (currentEpochTime - GameParameter.saleEndTime) < 0) {
            return true;
        }
        return false;
    }

    public static boolean isGoldenSeedSaleOn() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if ((currentEpochTime - GameParameter.goldenSeedSaleStartTime) >=0 && (currentEpochTime - GameParameter.goldenSeedSaleEndTime) < 0) {
            return true;
        }
        return false;
    }
    
    public static boolean isLostCargoOn() {
    	long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if ((currentEpochTime - GameParameter.lostCargoStartTime) >=0 && (currentEpochTime - GameParameter.lostCargoEndTime) < 0) {
            return true;
        }
        return false;
    }

    
    /**
     * True when the asset sale window is open and the valid sale asset list is null or non-empty;
     * an empty list means the window is open but nothing is on sale.
     */
    public static boolean isAnyAssetOnSale() {
       if (isAssetSaleOn()) {
           List<Asset> saleAssets  = BaseSalePopUp.getAllValidSaleAssets();
           if (saleAssets == null || saleAssets.size() != 0){
               return true;
           }
       }
       return false;
    }

    public static boolean isTapjoySaleOn() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if ((currentEpochTime - GameParameter.tapjoySaleStartTime) >=0 && (currentEpochTime - GameParameter.tapjoySaleEndTime) < 0) {
            return true;
        }
        return false;
    }

    /**
     * Lets check() run its popups again in the next session.
     */
    public static void disposeOnFinish() {
        checkedAtGameStart = false;
    }

    /**
     * Ends the asset sale by zeroing the in-memory end time, then copying the stored start-time
     * value into the stored end-time parameter and writing it. Nothing is written if either
     * parameter is missing, and a database failure is only printed.
     */
    @Deprecated
    public static void disableSale() {
        GameParameter.saleEndTime = 0;
        GameParameter inactive = AssetHelper.getGameParameter(GameParameter.GameParam.SALE_START_TIME.getKey());
        if (inactive != null){
            GameParameter active = AssetHelper.getGameParameter(GameParameter.GameParam.SALE_END_TIME.getKey());
            if (active != null){
                active.value = inactive.value;
                try {
                    active.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
