/*
 * Helpers for the Pearl Diver feature: charging a play cost in energy or another resource,
 * resolving the current challenge id from the first challenge quest, and building the parameter
 * map for the energy refill flow. The cost check returns false whenever it opens a popup instead
 * of charging, so callers should go ahead only on true.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.EnergyRefillPopUp;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class PearlDiverUtil
{
  /**
   * A cost of 0 always passes. For energy, a shortfall opens the refill popup and returns false.
   * Otherwise the cost is deducted with field_3 set to clickId, the listener receives
   * PIE_BAKER_USE_REFILL, and true is returned. If the deduction throws NegativeCountException,
   * the exception is only printed and true is still returned.
   */
  public static boolean checkAndDeductCost(DbResource.Resource resource, int cost, IClickListener iClickListener, int clickId)
  {
    if(cost == 0) return true;
    if(resource.equals(DbResource.Resource.ENERGY))
    {
      int userEnergy = User.getCollectableCount("energy_collectable");
      if(userEnergy < cost)
      {
        EnergyRefillPopUp popUp = new EnergyRefillPopUp("tower_type_mini_game", EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name(), iClickListener, "" + clickId);
        PopupGroup.getInstance().addPopUp(popUp);
        return false;
      }else
      {
        try
        {
          final Collectable energyCollectable = Collectable.findById("energy_collectable");
          Map extraParams = new HashMap(1);
          extraParams.put("field_3", ""+clickId);
          User.reduceCollectableCount(energyCollectable, cost, null, true, extraParams);
        }
        catch(User.NegativeCountException e)
        {
          e.printStackTrace();
        }
        iClickListener.click(WidgetId.PIE_BAKER_USE_REFILL);
      }
    }
    else
    {
      // When JamPopup.show returns true, nothing is charged and false is returned. Otherwise the
      // negative cost is sent as a RESOURCE_EXCHANGE, and the local count is reduced by the same
      // amount.
      boolean showJam = JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.PEARL_DIVING, "", "", false);
      if(showJam)
      {
        return false;
      }else
      {
        Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
        resourceDifferenceMap.put(resource, -cost);
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceDifferenceMap, "invest", new HashMap(),true);
        User.updateResourceCount(resource, -cost);
      }
    }
    return true;
  }
  
  /**
   * Returns "" when there is no challenge quest, so prefs keyed by this id fall back to the empty
   * key.
   */
  public static String getCurrentChallengeId()
  {
    Quest currentChallenge = Quest.getFirstChallengeQuest();
    return currentChallenge != null? currentChallenge.id:"";
  }
  public static Quest getCurrentChallengeQuest()
  {
    return Quest.getFirstChallengeQuest();
  }
  
  /**
   * Fixed category and item entries, plus the current challenge id as "position".
   */
  public static Map<String, String> getExtraParamsForEnergyRefill()
  {
    Map<String, String> params = new HashMap<String, String>();
    params.put("category", "challenge");
    params.put("minigame_id", "team");
    params.put("item_type_3",  "pearl_diver");
    params.put("position", getCurrentChallengeId() == null ? "" : getCurrentChallengeId());
    params.put("item_type_5", "energy_collectable");
    return params;
  }
}
