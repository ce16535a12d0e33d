/*
 * Shows a HUD icon with a countdown for a multi-bundle sale and opens the matching popup on click.
 * The constructor marks each plan ACTIVE and endTimer marks each plan in the current list EXPIRED,
 * so plan sale status follows the icon's timer. On a click, MultiBundleSalePopup's limit state
 * decides whether a redirect popup, a single child BundleSalePopup or a MultiBundleSalePopup
 * opens. When the limit is reached and the child is a multi bundle, the child's plans replace the
 * icon's plan list.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.List;

public class MultiBundleSaleHUDIcon extends SaleHUDIcon 
{
	private List<Plan> planBundles;
	public long endEpochTime;
	private long currentEpochTime;
	
	public MultiBundleSaleHUDIcon(List<Plan> planBundles, long epochEndTime) 
	{
		super(WidgetId.MULTI_BUNDLE_SALE_HUD_ICON, WidgetId.MULTI_BUNDLE_SALE_POPUP, UiAsset.SALE_TREASURE_CHEST, epochEndTime);
		this.planBundles = planBundles;
		for(Plan planBundle : planBundles)
			planBundle.setSaleStatus(Plan.SaleStatus.ACTIVE);
		this.endEpochTime = epochEndTime;
	}
	
	public static void resetTimer()
	{
		// Finds the icon on the stage, reads the end time from originalFeature's "endTime" and
		// restarts the timer label from it.
		MultiBundleSaleHUDIcon multiBundleSaleHudIcon = (MultiBundleSaleHUDIcon) KiwiGame.uiStage.getHUDIcon(WidgetId.MULTI_BUNDLE_SALE_HUD_ICON);
		multiBundleSaleHudIcon.endEpochTime = MultiBundleSalePopup.originalFeature.getSpecialTime("endTime");
		multiBundleSaleHudIcon.getTimerLabel().resetTimer(multiBundleSaleHudIcon.endEpochTime);
	}
	
	@Override
	public void notifyTimerUpdate() 
	{
		
	}

	@Override
	public void click(IWidgetId widgetId)
	{
		switch ((WidgetId) widgetId) 
		{
			case MULTI_BUNDLE_SALE_HUD_ICON:
				
				// Only when both limits are reached does the redirect popup open.
				if(MultiBundleSalePopup.limitReached() && MultiBundleSalePopup.childLimitReached())
				{
					PopupGroup.getInstance().addPopUp(new BundleRedirectPopup());
					return;
				}
				if(MultiBundleSalePopup.limitReached())
				{
					if(!MultiBundleSalePopup.isChildMultiBundle())
					{
							// A single child opens at most one BundleSalePopup, and only when none
							// is open or scheduled. The first plan found for the child's extraInfo
							// id is used, and the click ends here either way.
							if(PopupGroup.getInstance().findPopUp(WidgetId.BUNDLE_SALE_POPUP) == null 
							&& PopupGroup.getInstance().findScheduledPopup(WidgetId.BUNDLE_SALE_POPUP) == null)
							{
								List<Plan> childPlanBundles = AssetHelper.getPlanByID(MultiBundleSalePopup.getChild().extraInfo, GenericDbHelper.DbType.GAME_DB);
								if(childPlanBundles != null && childPlanBundles.size() != 0)
								{
									Plan childPlanBundle = childPlanBundles.get(0);
									PopupGroup.getInstance().addPopUp(new BundleSalePopup(childPlanBundle,currentEpochTime, endEpochTime, "hud",MultiBundleSalePopup.getChild()));
								}
							}
							return;
					}
					
					List<Plan> _childplan = new ArrayList<Plan>();
					// For a multi child, extraInfo is a semicolon-separated id list. For example,
					// "a;b" yields up to two plans, and ids with no plan are skipped.
					String[] ids = MultiBundleSalePopup.getChild().extraInfo.split(";");
					List<Plan> childPlanBundles=null;
					for(String id : ids)
					{
						childPlanBundles = AssetHelper.getPlanByID(id, GenericDbHelper.DbType.GAME_DB);
						if(childPlanBundles!= null && !childPlanBundles.isEmpty())
						{
							_childplan.add(childPlanBundles.get(0));
						}
					}
					// The replaced list is also the one endTimer expires later.
					planBundles = _childplan;
				}
				
				MultiBundleSalePopup multiBundleSalePopup = new MultiBundleSalePopup(planBundles, currentEpochTime, endEpochTime,"hud");
				multiBundleSalePopup.setIsHudClicked(true);
				PopupGroup.getInstance().addPopUp(multiBundleSalePopup);
			      break;	
			default:
				break;
		}
	}

	@Override
	public void focus() 
	{
		
	}

	@Override
	public void unfocus()
	{
		
	}
	
	@Override
	public void endTimer()
	{
		super.endTimer();
		for(Plan planBundle : planBundles)
			planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
	}

	@Override
	public void act(float dt) 
	{
		super.act(dt);
	}
	
	public List<Plan> getPlans()
	{
		return planBundles;
	}
}
