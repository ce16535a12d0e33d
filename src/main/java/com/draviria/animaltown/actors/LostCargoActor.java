package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.LostCargoCostPopup;
import com.draviria.animaltown.ui.popups.LostCargoRewardPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A crate of the lost_cargo event washed ashore. Breaking it open costs what its state asks
 * (axes, mostly), confirmed in a cost popup; the open crate pays one reward drawn from its last
 * state's rewards.
 */
public class LostCargoActor extends AnimationActor {

	private static final Random random = new Random();

	public LostCargoActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
		super(name, asset, fallbackAsset, userAsset, baseTile, flipped);
	}

	/**
	 * A tap on a crate that costs something first shows what it costs; the cost popup starts the
	 * break-open once the player confirms.
	 */
	@Override
	public boolean checkPreConditionsAndStartStateTransition(boolean showDialogBox) {
		if (showDialogBox && !isTransitioning) {
			Map<IGameItem, Integer> cost = getStateCost(userAsset.getState(), getLevel());
			if (cost != null && !cost.isEmpty()) {
				PopupGroup.getInstance().addPopUp(new LostCargoCostPopup(this, cost));
				return false;
			}
		}
		return super.checkPreConditionsAndStartStateTransition(showDialogBox);
	}

	/**
	 * The axes that breaking the crate open costs now, shown on its callout.
	 */
	public int getstateCostAxe() {
		Map<IGameItem, Integer> cost = getStateCost(userAsset.getState(), getLevel());
		for (IGameItem item : cost.keySet()) {
			if (item.getGameItemType() == IGameItem.GameItemType.RESOURCE
					&& ((DbResource) item).getResource() == DbResource.Resource.AXE) {
				return cost.get(item);
			}
		}
		return 0;
	}

	@Override
	public Map<IGameItem, Integer> getAllStateRewards(AssetState state, int level) {
		if (!state.isLastState()) {
			return super.getAllStateRewards(state, level);
		}
		List<IGameItem> items = new ArrayList<IGameItem>();
		List<Integer> quantities = new ArrayList<Integer>();
		List<Float> probabilities = new ArrayList<Float>();
		for (AssetStateReward reward : state.getAllRewards(level)) {
			items.add(reward.getDbResource());
			quantities.add(reward.quantity);
			probabilities.add(reward.probability);
		}
		for (AssetStateRewardCollectable reward : state.getRewardCollectables(level)) {
			Collectable collectable = (Collectable) reward.getReward();
			if (collectable != null && User.getCollectableCount(collectable.id) < collectable.maxCount) {
				items.add(collectable);
				quantities.add(reward.quantity);
				probabilities.add(reward.getProbability());
			}
		}
		Map<IGameItem, Integer> rewards = new HashMap<IGameItem, Integer>();
		if (items.isEmpty()) {
			return rewards;
		}
		int index = new DistributedProbabilityModel(probabilities, true).getNextIndex();
		if (index < 0)
			index = random.nextInt(items.size());
		rewards.put(items.get(index), quantities.get(index));
		Vector2 position = localToStageCoordinates(new Vector2(getWidth() / 2, getHeight() / 2));
		PopupGroup.getInstance().addPopUp(new LostCargoRewardPopUp(items.get(index), quantities.get(index),
				WidgetId.GOLDEN_SEED_REWARD_POPUP, (int) position.x, (int) position.y));
		return rewards;
	}

	/**
	 * At the start of a session: unopened crates of an event that is over (their asset no longer
	 * among the active lost cargo assets) are taken off the beach.
	 */
	public static void preCheck() {
		List<Asset> active = AssetHelper.getAllActiveLostCargoAssets();
		for (UserAsset userAsset : new ArrayList<UserAsset>(UserAssetRenderer.lostCargoAssetList)) {
			if (userAsset == null || userAsset.getAsset() == null || active.contains(userAsset.getAsset()))
				continue;
			AssetState first = AssetHelper.getFirstState(userAsset.getAsset());
			if (first != null && first.equals(userAsset.getState()) && !userAsset.isInTransition()
					&& userAsset.getAssociatedActor() != null) {
				KiwiGame.gameStage.removeActor(userAsset.getAssociatedActor());
				UserAssetRenderer.lostCargoAssetList.remove(userAsset);
			}
		}
	}

	public static void disposeOnFinish() {
	}
}
