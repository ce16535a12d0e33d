/*
 * Quest task stored in exploration_tasks that tracks an asset state: the state's asset is the
 * target and the state itself is the action. activate with a QuestTask copies the required
 * quantity, which getInitialQuantity uses when it advances matching user assets. Exploration tasks
 * skip that and take their count straight from UserAsset. getExpansionCount draws a reward
 * quantity by probability once per asset state and keeps it in user preferences.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.List;

// quantity : No of assets
// target : actor/asset


@DatabaseTable(tableName = "exploration_tasks")
public class ExplorationTask extends BaseDaoEnabled<ExplorationTask, Integer> implements IActivityTask<Asset, AssetState>{

	@DatabaseField(columnName = "exploration_task_id", id = true)
    private int id;

	@DatabaseField(columnName = "target_asset_id", foreign = true)
	private Asset targetAsset;
	
	@DatabaseField(columnName = "asset_state_id", foreign = true)
	private AssetState assetState;
	
	@DatabaseField(columnName = "count_all")
	private int countAll = 0;
	
    /**
     * Not a column. Only activate with a QuestTask sets it, and getInitialQuantity uses it as a
     * stopping point.
     */
    private int requiredQuantity = 0;
    
    private String KEY = "exploration";
	
	public ExplorationTask() {
	}
	
	private AssetState getAssetState()
    {
		// Reloads the asset state by id on every call, so target and action reflect the current
		// lookup rather than the loaded foreign object.
		assetState	=	AssetHelper.getAssetState(this.assetState.id);
        return assetState;
    }

	@Override
	public Asset getTarget() {
		return getAssetState().getAsset();
	}

	@Override
	public AssetState getAction() {
		return getAssetState();
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int activityData) {
		return true;
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int activityData, QuestTask questTask) {
    	requiredQuantity = questTask.requiredQuantity;	
		return true;
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		int quantity = 0;
		
		if (activityTaskType == ActivityTaskType.EXPLORATION_TASK) {
			quantity = UserAsset.getAllExplorationAsset(getAssetState());
			return quantity;
		}

		// Advance matching assets through their state transition, up to the required quantity
		List<UserAsset> userAssetList = UserAsset.getUserAssetsbyAssetId(getTargetId()); 
		
		if (userAssetList!=null && userAssetList.size()>0) {
			for (UserAsset userAsset: userAssetList) {
				// Each asset already in this task's state has its actor run through initialize,
				// start and complete, and is counted.
				if (userAsset.getState() != null && userAsset.getState().equals(getAssetState())) {
				    userAsset.associatedActor.initializeStateTransitions();
				    userAsset.associatedActor.startStateTransition(null);
				    userAsset.associatedActor.completeStateTransition();
					quantity++;
				}
				// Checked after every element: with requiredQuantity 2 and three matching assets,
				// only the first two are advanced and 2 is returned.
				if(requiredQuantity == quantity)
					break;
			}
		}
		
		return quantity;
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int activityData, QuestTask questTask) {
		// The two-argument activate copies no quantity, so a restore leaves requiredQuantity
		// unchanged.
		return activate(activityTaskType, activityData);
	}

	@Override
	public void onVisitingNeighbor() {
	}

	@Override
	public void onReturningHome() {
	}
	
	
	public int getExpansionCount() {
	    String expansionCountString = User.getPreference(KEY+"_"+this.getAssetState().id);
	    if(expansionCountString == null) {
	    	// Rewards are keyed by target asset id while the saved count is keyed by asset state
	    	// id. The probabilities list keeps reward order, so the model's index maps back into
	    	// featureRewardList.
	    	List<FeatureReward> featureRewardList			= AssetHelper.getFeaturedRewards(KEY+"_"+this.targetAsset.id);			
	    	List<Float> probabilities						= new ArrayList<Float>();
	    	for(FeatureReward featureReward : featureRewardList) {
	    		probabilities.add(featureReward.probability);
	    	}
			DistributedProbabilityModel	model				= new DistributedProbabilityModel(probabilities, false);
			FeatureReward featureReward						= featureRewardList.get(model.getNextIndex());
			String expansionCount = featureReward.quantity+"";			
			// Saving the drawn quantity makes later calls take the parseInt path and return the
			// same number.
			User.setPreference(KEY+"_"+this.getAssetState().id, expansionCount);
	    	return featureReward.quantity;
	    }
	    
	    return Integer.parseInt(expansionCountString);
	}
	
	public String getExplorationAssetId()
	{	
		return this.targetAsset.id;
	}

	@Override
	public void onComplete(ActivityTaskType activityTaskType) {
	}

	@Override
	public void onFinish(int activityData) {		
	}

	@Override
	public QuestTask.TaskMap<Asset, AssetState> getNewTaskMap() {
		return new QuestTask.TaskMap<Asset, AssetState>();
	}
	
	@Override
	public String getTargetId() {
		return getTarget().id;
	}

}
