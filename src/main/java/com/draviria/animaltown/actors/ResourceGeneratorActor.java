/*
 * Contract building for resource generators. It reuses or creates its own contract popup, and
 * hides that popup together with any video ad popup. Completing a contract shows either a
 * not-enough popup or the complete popup, depending on the user's collectable count. Each
 * transition out of a post-contract state raises a per-contract-level counter, stored as text in
 * one user preference, before the parent's transition handling runs. The callout texture comes
 * from the first reward of the POSTCONTRACT state at the current contract level.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.MaxLimitPopup;
import com.draviria.animaltown.ui.popups.ResourceGeneratorContractPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.Map;

public class ResourceGeneratorActor extends ContractActor {

	public static String RESOURCE_GENERATOR_ASSET_PREFIX = "sw_resource_generator";
	/**
	 * Preference key under which all per-level contract counts are kept as one string.
	 */
	private static final String CURRENT_CONTRACT_COUNT = "contractCount";

	public ResourceGeneratorActor(String id, TiledAsset tiledAsset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor tileActor, boolean isflip) {
		super(id, tiledAsset, fallbackAsset, userAsset, tileActor, isflip);
	}

	@Override
	protected void afterStateTransition(AssetState currentState, AssetState newState, Map<DbResource.Resource, Integer> requiredResources, int level) {
		// Counts only transitions out of a post-contract activity, and does so before the parent's
		// transition handling.
		if (currentState.getActivity().isPostContract()) {
			incrementCurrentContractCount(userAsset.getContractLevel());
		}
		super.afterStateTransition(currentState, newState, requiredResources, level);
	}

	@Override
	protected void showContractPopUp() {
		// Reuses a contract popup already in the popup group, otherwise creates one; it is
		// activated in both cases.
		PopUp contractPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.RESOURCE_GENERATOR_CONTRACT_POPUP);
		if (contractPopUp == null) {
			contractPopUp = new ResourceGeneratorContractPopUp(this);
		}
		contractPopUp.activate();
	}

	@Override
	protected void showCompleteAssetPopup(int contractLevel, Map<IGameItem, Integer> requiredItemMap, IGameItem itemNeeded) {
		// itemNeeded must be a key of requiredItemMap, because the looked-up Integer is unboxed
		// for the comparison. In the not-enough text, '#' is replaced with the translated item
		// name.
		if (requiredItemMap.get(itemNeeded) > User.getCollectableCount(itemNeeded.getId()))
		{
			PopupGroup.getInstance().addPopUp(new MaxLimitPopup(IntlTranslation.getTranslation(UiText.NOT_ENOUGH_TITLE.getText()),// popup title
					IntlTranslation.getTranslation(UiText.NOT_ENOUGH_COLLECTABLE.getText()) // Replacement string
							.replace("#", IntlTranslation.getTranslation(itemNeeded.getName()))));
		}
		else
			PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin(), contractLevel));
	}

	@Override
	protected void hideContractPopup() {
		// Stashes both the contract popup and any video ad popup, if present.
		PopUp contractPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.RESOURCE_GENERATOR_CONTRACT_POPUP);
		if (contractPopUp != null) {
			contractPopUp.stash();
		}
		PopUp videoAdPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.VIDEO_AD_POPUP);
		if (videoAdPopUp != null) {
			videoAdPopUp.stash();
		}
	}

	// Counts are stored as "c<level>:<count>;" entries in a single preference.
	private static int getCurrentContractCount(int contractLevel) {
		String contractCounts = User.getPreference(CURRENT_CONTRACT_COUNT);
		if (contractCounts == null)
			return 0;
		// Example: for "c1:3;c2:5;" and level 2, "c2" is at 5, ':' at 7 and ';' at 9, so
		// substring(8, 9) gives "5" and the method returns 5.
		int counterStringIndex = contractCounts.indexOf("c" + contractLevel);
		if (counterStringIndex < 0)
			return 0;
		int indexBegin = contractCounts.indexOf(":", counterStringIndex);
		int indexEnd = contractCounts.indexOf(";", indexBegin);
		String currentContractCount = contractCounts.substring(indexBegin + 1, indexEnd);
		return Integer.parseInt(currentContractCount);
	}

	private static int incrementCurrentContractCount(int contractLevel) {
		int currentCount = getCurrentContractCount(contractLevel);
		String counterString = User.getPreference(CURRENT_CONTRACT_COUNT);
		if (counterString == null)
			counterString = "";
		String frame = "c" + contractLevel + ":" + currentCount;
		int newCount = currentCount + 1;
		String newFrame = "c" + contractLevel + ":" + newCount;
		// A level already counted has its "c<level>:<count>" rewritten in place; a new level is
		// appended. For example, "c1:3;" at level 2 becomes "c1:3;c2:1;".
		String counts = currentCount > 0 ? counterString.replaceFirst(frame, newFrame) : counterString + newFrame + ";";
		User.setPreference(CURRENT_CONTRACT_COUNT, counts);
		return newCount;
	}

	@Override
	protected void showNextActivityCallout() {
		// A post-contract next activity gets a callout with empty text; other activities use the
		// parent callout.
		if (activityStatus != null && userAsset.getNextActivity() != null) {
			if (userAsset.getNextActivity().isPostContract())
				activityStatus.showCallout(userAsset.getNextActivity(), "");
			else
				super.showNextActivityCallout();
		}
	}

	@Override
	public TextureAsset getCalloutTexture() {
		// Takes the rewards of the POSTCONTRACT state at the current contract level. The first
		// reward's resource name, prefixed with "0-", is used for both packed-asset names. The
		// method returns null when there are no rewards.
		List rewardList = userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT).getAllRewards(userAsset.getContractLevel());
		if (rewardList != null && rewardList.size() > 0) {
			return PackedAsset.get("resource",
					"0-" + ((AssetStateReward) rewardList.get(0)).getResource().getAbsoluteName(), "0-"
							+ ((AssetStateReward) rewardList.get(0)).getResource().getAbsoluteName());
		}
		return null;
	}

}
