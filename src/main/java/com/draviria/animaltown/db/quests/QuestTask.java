/*
 * Models one row of the quest_tasks table and tracks a player's progress on it. Activation
 * resolves an IActivityTask from the stored type string and index, then registers the task in a
 * static registry keyed by activity type, then target, then action. Game code reports events
 * through notifyAction, which finds the matching task lists, adds the reported quantity to each
 * task, and drops a task from its list once it is complete. On completion a task may report to the
 * server, pay collectables for special quests and notify its quest. The extra_dependencies column
 * carries optional settings for camera zoom, shop unlocks, auto-placed assets and the HUD energy
 * bar, and disposeOnFinish empties the shared registry.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "quest_tasks")
public class QuestTask extends BaseDaoEnabled<QuestTask, Integer> {
	@DatabaseField(columnName = "quest_task_id", id = true)
	private String id;

	@DatabaseField(columnName = "quest_id", foreign = true)
	private Quest quest;

	@DatabaseField(columnName = "activity_task_type")
	private String taskType;

	/**
	 * Index passed to ActivityTaskType.getActivityTask to pick the concrete activity this task
	 * watches.
	 */
	@DatabaseField(columnName = "activity_task_index")
	public int taskActivity;

	@DatabaseField(columnName = "required_quantity")
	public int requiredQuantity;

	@DatabaseField(columnName = "front_description")
	public String frontDescription;

	@DatabaseField(columnName = "back_description")
	public String backDescription;

	@DatabaseField(columnName = "icon_image")
	private String iconImage;

	/**
	 * Not persisted, since it has no column. It grows through updateQuantity, and for
	 * collectable-consume tasks getCurrentQuantity ignores it in favour of the user's collectable
	 * count.
	 */
	public int currentQuantity;

	@DatabaseField(columnName = "link_to_market")
	public boolean linkToMarket;

	@DatabaseField(columnName = "skip_cost")
	private int skipCost;

	/**
	 * Set by activate or lazily by getActivityTask. finish, getInitialQuantity, activateOnRestore
	 * and the TaskMap methods read this field directly, so one of those two must run first.
	 */
	public IActivityTask activityTask;
	public IQuestTaskUI questTaskUI;

	public QuestIconType questIconType = null;
    /**
     * Cache for getQuest, filled from AssetHelper using the id of the foreign-key quest above.
     */
    public Quest qst = null;

	/**
	 * Format read by getProperties: entries split by ';', each 'key=value', with values split by
	 * ':'.
	 */
	@DatabaseField(columnName = "extra_dependencies")
	private String extraDependencies;

	@DatabaseField(columnName = "display_order")
	private int displayOrder = 0;

	private boolean isActivated = false;

	private int userQuestTaskQuantity = 0;

	/**
	 * Server-side progress copied from User.userQuestTaskMap during activate and compared with
	 * currentQuantity to resynchronise.
	 */
	private int userQuestTaskCount = 0;

	@DatabaseField
	private int version;

	/**
	 * Registry shared by every task: one TaskMap per activity type, created on demand by
	 * getTaskMap and cleared by disposeOnFinish.
	 */
	private static Map<com.draviria.animaltown.db.quests.ActivityTaskType, TaskMap> activityTaskMap = new HashMap<com.draviria.animaltown.db.quests.ActivityTaskType, TaskMap>();

	public QuestTask() {
		// for ormlite
	}

	public QuestTask(String id, Quest quest, String taskType, int taskActivity, int requiredQuantity, int skipCost, String frontDescription, String backDescription) {
		this.id = id;
		this.quest = quest;
		this.taskType = taskType;
		this.taskActivity = taskActivity;
		this.requiredQuantity = requiredQuantity;
		this.frontDescription = frontDescription;
		this.backDescription = backDescription;
		this.skipCost = skipCost;
	}

	/**
	 * For collectable-consume tasks, progress is simply how many of the target collectable the
	 * user currently holds.
	 */
	public int getCurrentQuantity()
	{
		if (isCollectableConsumeTask()) {
			return User.getCollectableCount(((CollectableActivityTask)getActivityTask()).getTarget().id);
		}
		return currentQuantity;
	}

	public String getId() {
		return id;
	}

	public String getQuestId() {
		return getQuest().id;
	}

	public String getIconImage() {
		return iconImage;
	}

	/**
	 * Returns the ':'-split values of the first entry whose key matches and whose value is
	 * non-empty. Example: "zoom_asset=a1;generate_asset=b:land:3:4:1" with key generate_asset
	 * yields ["b","land","3","4","1"]. Entries with no '=' or more than one '=' are skipped, and
	 * null is returned when nothing matches.
	 */
	public String[] getProperties(String key) {
		if (extraDependencies == null || extraDependencies.length() == 0)
			return null;
		String[] entries = extraDependencies.split(";");
		for (String entry : entries) {
			String[] parts = entry.split("=");
			if (parts.length == 2 && parts[0].equals(key) && parts[1].length() > 0) {
				return parts[1].split(":");
			}
		}
		return null;
	}
	public String getAssetIdToZoom() {
		String[] properties = getProperties(QuestTask.ExtraInfoPropertyType.ZOOM_ASSET.name);
		if (properties != null && properties.length > 0) {
			return properties[0];
		}
		return null;
	}
	public String getAssetIdToUnlockInShop(){
		String[] properties = getProperties(QuestTask.ExtraInfoPropertyType.UNLOCK_ASSET.name);
		if (properties != null && properties.length > 0) {
			return properties[0];
		}
		return null;
	}

	public String[] getGenerateAssetProperties() {
		return getProperties(QuestTask.ExtraInfoPropertyType.GENERATE_ASSET.name);
	}

	/**
	 * Only a first value of exactly "1" turns the energy bar on.
	 */
	public boolean shouldShowEnergyOnHud() {
		String[] properties = getProperties(QuestTask.ExtraInfoPropertyType.SHOW_ENERGY_HUD.name);

		Boolean shouldShow = false;
		if (properties != null && properties.length > 0) {
			try {
				if (properties[0].equals("1")) {
					shouldShow = true;
				}
			} catch (Exception e){

			}
		}
		return shouldShow;

	}

	/**
	 * Adds the energy bar only when the task asks for it and the HUD and its name plate already
	 * exist.
	 */
	public boolean checkAndAddEnergyHud(){
		boolean shouldAdd = false;
		if(shouldShowEnergyOnHud()){
			ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
			if(activeModeHud != null && activeModeHud.namePlate != null) {
				activeModeHud.namePlate.addEnergyProgressBar();
			}
		}
		return shouldAdd;
	}

	/**
	 * Expects exactly five values: asset id, tile type name, x, y, and a flag where 1 places the
	 * asset's last state. Nothing is placed if the user already owns that asset or is away from
	 * the default location. Non-numeric x, y or flag values throw NumberFormatException.
	 */
	public boolean generateAsset(){
		final String[] generateAssetProperties = getGenerateAssetProperties();
		if(generateAssetProperties == null || generateAssetProperties.length != 5){
			return false;
		}
		Asset asset = AssetHelper.getAsset(generateAssetProperties[0]);
		if (asset == null) {
			return false;
		}
		if(!UserAsset.getUserAssetsbyAssetId(asset.id).isEmpty()){
			return false;
		}
		if(!Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)){
			return false;
		}

		int propertyxTile =  Integer.parseInt(generateAssetProperties[2]);
		int propertyyTile =  Integer.parseInt(generateAssetProperties[3]);
		TileActor.TileType propertytileType =  TileActor.TileType.valueOf(Utility.toUpperCase(generateAssetProperties[1]));

		TileActor basePrimaryTile = TileActor.getTileActorAt(propertyxTile, propertyyTile);
		// Adjust the neighbouring tile.
		boolean isFree = false;
		// First search walks upward in y, one step per try, for at most 20 tries. Example: a 2x2
		// asset blocked at (10,5) is tried at (10,6), then (10,7), and so on, stopping early if no
		// tile exists there.
		for(int j = 0; j < 20 && basePrimaryTile != null; j++) {
			isFree = basePrimaryTile.isAvailable(asset.numTilesX, asset.numTilesY, propertytileType);
			if (isFree) {
				break;
			}
			if(!isFree){
				propertyyTile++;
				basePrimaryTile = TileActor.getTileActorAt(propertyxTile, propertyyTile);
			}
		}
		// Fallback: up to 20 random free LAND tiles, each checked against the configured tile type
		// and the asset's footprint.
		for(int j = 0; j < 20 && !isFree; j++) {
			if (!isFree) {
				basePrimaryTile = TileActor.getRandomFreeTile(TileActor.TileType.LAND);
			}
			if(basePrimaryTile != null) {
				isFree = basePrimaryTile.isAvailable(asset.numTilesX, asset.numTilesY, propertytileType);
			}
			if (isFree) {
				break;
			}
		}
		if (asset != null && isFree) {
			PlaceableActor actor = null;
			if(Integer.parseInt(generateAssetProperties[4]) == 1){
				actor = asset.getLastState().place(basePrimaryTile, null);
			}
			else{
				actor = asset.place(basePrimaryTile, null);
			}
			if (actor != null) {
				// If placement left the actor without a base tile, it is moved to any free tile
				// before being saved.
				if(actor.getBasePrimaryTile() == null) {
					actor.placeOnFreeTile(false);
				}
				// The iso coordinates are copied into the user asset before the ADD action so the
				// server receives the final position.
				if(actor.userAsset != null && actor.getBasePrimaryTile() != null) {
					actor.userAsset.x = actor.getBasePrimaryTile().isoX;
					actor.userAsset.y = actor.getBasePrimaryTile().isoY;
					ServerApi.takeAction(ServerAction.ADD, actor, null, true);
					actor.initializeStateTransitions();
				}
				else{
					return false;
				}
			}
			else{
				return false;
			}
			return true;
		}

		return false;
	}

	/**
	 * Removes every actor of the configured asset returned by UserAsset.getActors, sending a
	 * DELETE for each one and taking it off the stage. Walking backwards keeps the indices valid
	 * while items are removed. Returns whether anything was removed.
	 */
	public boolean removeAsset(){
		boolean hasRemoved = false;
		final String[] generateAssetProperties = getGenerateAssetProperties();
		if(generateAssetProperties == null || generateAssetProperties.length != 5){
			return false;
		}
		Asset asset = AssetHelper.getAsset(generateAssetProperties[0]);
		if(asset == null)
		{
			return false;
		}
		List<PlaceableActor> actors = UserAsset.getActors(asset,1, false);
		for(int i = actors.size() - 1 ; i >=0  ; --i) {
			hasRemoved = true;
			ServerApi.takeAction(ServerAction.DELETE, actors.get(i).userAsset, null, true);
			KiwiGame.gameStage.removeActor(actors.remove(i));
		}
		return hasRemoved;
	}

	/**
	 * Two-level index from target to action to the tasks waiting on that pair. Target and Action
	 * are whatever the activity task returns, so lookups depend on those objects' equals and
	 * hashCode.
	 */
	public static class TaskMap<Target, Action> extends HashMap<Target, Map<Action, List<QuestTask>>> {
		/**
		 * Creates any missing levels, so even a call to exists leaves empty entries behind.
		 */
		private List<QuestTask> getTaskList(QuestTask questTask) {
			// Ensure that the target exists.
			IActivityTask activityTask = questTask.activityTask;
			Target target = (Target)activityTask.getTarget();
			if (!this.containsKey(target)) {
				put(target, new HashMap<Action, List<QuestTask>>());
			}

			// Ensure that the action exists.
			Map<Action, List<QuestTask>> actionTaskListMap = this.get(target);
			Action action = (Action)activityTask.getAction();

            if (!actionTaskListMap.containsKey(action)) {
                actionTaskListMap.put(action, new ArrayList<QuestTask>());
            }
			
			return actionTaskListMap.get(action);
		}
		
		/**
		 * Equality is by id, so registering the same task twice has no effect.
		 */
		public void add(QuestTask questTask) {
			List<QuestTask> questTaskList = getTaskList(questTask);
			if(!questTaskList.contains(questTask)){
				questTaskList.add(questTask);
			}
		}
		
		public boolean exists(QuestTask questTask) {
			List<QuestTask> questTaskList = getTaskList(questTask);
			return questTaskList.contains(questTask);
		}

		/**
		 * Read-only lookup that returns null instead of creating entries.
		 */
		private List<QuestTask> getTasks(Target target, Action action) {
			// Find the list of corresponding QuestTask.
			Map<Action, List<QuestTask>> actionTaskListMap = this.get(target);
			if (actionTaskListMap != null) {
				return actionTaskListMap.get(action);
			}
			return null;
		}

		/**
		 * Iterates a copy so completed tasks can be removed from the live list mid-loop. When
		 * verifyTask is given, only the task whose id matches it, ignoring case, receives
		 * progress.
		 */
		public synchronized void finish(Target target, Action action, final int quantity, final QuestTask verifyTask) {
			List<QuestTask> questTaskList = getTasks(target, action);
			if (questTaskList != null) {
				List<QuestTask> copiedList = new ArrayList<QuestTask>(questTaskList);
				for (QuestTask questTask : copiedList) {
					if(verifyTask != null){
						if(questTask.id.equalsIgnoreCase(verifyTask.id)){
							if (questTask.finish(quantity)) {
								questTaskList.remove(questTask);
							}
						}
					}else{
						if (questTask.finish(quantity)) {
							questTaskList.remove(questTask);
						}
					}
				}
			}
		}

		/**
		 * Progress is applied only if a list exists for the task's target and action; the task
		 * leaves that list once finish reports completion.
		 */
		public synchronized void finish(QuestTask questTask, final int quantity, boolean updateServer, boolean forceFinish, boolean actualExpired) {
			IActivityTask activityTask = questTask.activityTask;
			Target target = (Target)activityTask.getTarget();
			Action action = (Action)activityTask.getAction();
			List<QuestTask> questTaskList = getTasks(target, action);
			if (questTaskList != null) {
				if (questTask.finish(quantity, updateServer, forceFinish, actualExpired)) {
					questTaskList.remove(questTask);
				}
			}
		}

		public void finish(QuestTask questTask, final int quantity) {
			finish(questTask, quantity, true, false, false);
		}

		public void finish(QuestTask questTask, final int quantity, boolean updateServer) {
			finish(questTask, quantity, updateServer, false, false);
		}

		public void forceFinish(QuestTask questTask, final int quantity, boolean updateServer) {
			finish(questTask, quantity, updateServer, true, false);
		}

		/**
		 * Adds the full requiredQuantity to current progress. Example: 2 of 5 becomes 7 of 5, so
		 * the task completes.
		 */
		public void forceFinish(QuestTask questTask, boolean updateServer, boolean actualExpired) {
			finish(questTask, questTask.requiredQuantity, updateServer, true, actualExpired);
		}
	}

	/**
	 * Achievements are notified even when no task of this type is registered. Returns true
	 * whenever a map exists for the type, even if no task matched.
	 */
	public static boolean notifyAction(com.draviria.animaltown.db.quests.ActivityTaskType type, Object target, Object action, QuestTask verifyTask) {
		notifyGooglePlayAchievements(type, target, action, 1);
		TaskMap map = activityTaskMap.get(type);
		if (map != null) {
			map.finish(target, action, 1, verifyTask);
			return true;
		}
		return false;
	}

	public static boolean notifyAction(ActivityTaskType type, Object target, Object action) {
		return notifyAction(type, target, action, 1);
	}

	/**
	 * Same path as the variant above but with a caller-chosen quantity and no id filter.
	 */
	public static boolean notifyAction(ActivityTaskType type, Object target, Object action, final int quantity) {
		notifyGooglePlayAchievements(type, target, action, quantity);
		TaskMap map = activityTaskMap.get(type);
		if (map != null) {
			map.finish(target, action, quantity, null);
			return true;
		}
		return false;
	}

	public static void notifyGooglePlayAchievements(ActivityTaskType type, Object target, Object action, final int quantity){
		Achievement.notifyGooglePlayAchievementsIncrements(type.getName(), target, action, quantity);
	}

	/**
	 * Matching ignores case because the stored string is upper-cased first; an unknown name throws
	 * IllegalArgumentException from valueOf.
	 */
	public ActivityTaskType getActivityTaskType() {
		return ActivityTaskType.valueOf(Utility.toUpperCase(taskType));
	}

	/**
	 * Guided tasks are filed under their base activity type, so events reported for that base type
	 * also advance guided tasks. A new map comes from activityTask.getNewTaskMap, so activityTask
	 * must already be set.
	 */
	private TaskMap getTaskMap() {
		ActivityTaskType activityTaskType = getActivityTaskType();

		// If it is a guide task, find and return the base activity task
		// type.
		if (activityTaskType == ActivityTaskType.GUIDED) {
			activityTaskType = ((GuidedTask)activityTask).getBaseActivityTaskType();
		}

		// Ensure that the action exists.
		if (!activityTaskMap.containsKey(activityTaskType)) {
			activityTaskMap.put(activityTaskType, activityTask.getNewTaskMap());
		}

		return activityTaskMap.get(activityTaskType);
	}

	
	/**
	 * Resolves the activity task, primes shop categories, and either finishes the task at once on
	 * a location mismatch or registers it. Once registered, it applies any initial quantity, then
	 * resyncs with server progress. A task that is already registered returns true early, skipping
	 * the resync and the puzzle check. Returns false if no activity task could be resolved.
	 */
	public boolean activate(boolean updateServer) {
        EventLogger.QUESTS.info("Activating Quest Task : " + id);

		ActivityTaskType activityTaskType = getActivityTaskType();
		IActivityTask activityTask = activityTaskType.getActivityTask(taskActivity);
		if(activityTask != null)
		{
			this.activityTask = activityTask;

			//Auto show Category with Asset if we are on asset quests and the asset is Premium
			Object target = activityTask.getTarget();
			if(target instanceof  Asset){
				Asset asset = (Asset)target;
				if(asset.isLEPremiumAsset()){
					if(!GameParameter.showPremiumAsset){
						Shop.refreshCategory = Utility.toLowerCase(asset.getAssetCategory().id);
					}
				}
			}


			// Challenge quests make the shop open on the category of the challenge's limited
			// asset.
			if(quest.isChallengeQuest()){
				Asset asset = getQuest().getChallenge().getLimitedChallengeAsset();
				if(asset != null){
					Shop.refreshCategory = Utility.toLowerCase(asset.getAssetCategory().id);
				}
			}
			if(User.userQuestTaskMap.containsKey(getId())) {
				userQuestTaskCount = User.userQuestTaskMap.get(getId());
			}

			// Tasks needing nothing (requiredQuantity <= 0) never take this branch, even at an
			// unsupported location.
			if(requiredQuantity > 0 && !Config.CURRENT_LOCATION.isSupported(this.activityTask.getTargetId(), activityTaskType)) {
				//Finish the Quest Task since there is a location mismatch.
				finish( getInitialQuantity(), false, true, false);
				isActivated = false;
			}
			else {
				TaskMap taskMap = getTaskMap();
				if (taskMap.exists(this)){
					return true;
				}

				// Sink tasks are started only while the stored server count is below the
				// requirement, yet they are still registered below.
				if (activityTaskType.equals(ActivityTaskType.SINK_ACTIVITY)){
					if(userQuestTaskCount < requiredQuantity) {
						((SinkActivityTask)this.activityTask).activateWithQuestData(getActivityTaskType(), requiredQuantity, this);
					}
				}
				else {
					this.activityTask.activate(getActivityTaskType(), requiredQuantity, this);
				}
				taskMap.add(this);
				int initialQuantity = getInitialQuantity();
				// Progress that already exists when the task starts, such as from
				// getInitialQuantity, is always sent to the server. Tasks requiring nothing
				// complete at once with a quantity of 1.
				if (initialQuantity > 0) {
					taskMap.finish(this, initialQuantity, true);
				} else if (requiredQuantity <= 0) {
					taskMap.finish(this, 1, updateServer);
				}
				isActivated = true;
			}

			// Example: stored 4, current 1 adds 3 without a server update; stored 1, current 3
			// calls with 2 and updateServer true.
			if(User.userQuestTaskMap.containsKey(getId())) {
				if (userQuestTaskCount > currentQuantity) {
					setQuantityOnStartup(userQuestTaskCount - currentQuantity);
				} else if (userQuestTaskCount < currentQuantity) {
					setQuantityOnStartup(currentQuantity - userQuestTaskCount, true);
				}
			}
		}
		if (isActivated && isPuzzleQuestTask()) {
			AssetPuzzle.checkForPuzzle(null);
		}
		return isActivated;
	}

	/**
	 * Re-arms the activity only while the task is unfinished; activityTask must already be set.
	 */
	public void activateOnRestore() {
		if(this.currentQuantity < this.requiredQuantity) {
			this.activityTask.activateOnRestore(getActivityTaskType(), requiredQuantity, this);

		}
	}
	public boolean isActivated(){
		return isActivated;
	}
	public void setQuantityOnStartup(int number) {
		setQuantityOnStartup(number, false);
	}
	/**
	 * Force-finishes through the registry when the current location supports the target; otherwise
	 * it finishes silently, outside the registry.
	 */
	public void setQuantityOnStartup(int number, boolean updateServer) {

		if(Config.CURRENT_LOCATION.isSupported(this.activityTask.getTargetId())) {
			TaskMap taskMap = getTaskMap();
			taskMap.forceFinish(this, number, updateServer);
		}else{
			//Finish the Quest Task since there is a location mismatch.
			finish( number, updateServer, true, false);
		}
	}

    public void setUserQuestTaskQuantity(int userQuestTaskQuantity) {
        this.userQuestTaskQuantity = userQuestTaskQuantity;
    }

    public int getUserQuestTaskQuantity() {
        return userQuestTaskQuantity;
    }

	/**
	 * Negative numbers lower progress, as reset does. Client-side quests never send
	 * QUEST_TASK_UPDATE, but the UI is refreshed either way.
	 */
	protected void updateQuantity(int number, boolean updateServer) {

		currentQuantity += number;
		if(updateServer && !quest.isClientSideQuest()) {
			ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, this, null, true);
		}
		if (questTaskUI != null) {
			questTaskUI.updateTaskQuantity(currentQuantity);
		}
	}

	private boolean finish(int number) {
		return finish(number, true, false, false);
	}

	/**
	 * Adds progress, lets the activity react, and on completion pays collectables (only when
	 * updateServer is true), then notifies the quest. Returns completion so TaskMap can drop the
	 * task. Calling again after completion repeats these completion steps.
	 */
	protected boolean finish(int number, boolean updateServer, boolean isSilentNotification, boolean actualExpired) {
		this.getQuest();
		updateQuantity(number, updateServer);

		activityTask.onFinish(number);
		// The progress animation is suppressed only when the call is silent and the task requires
		// nothing.
		if(!isSilentNotification || requiredQuantity > 0) {
			getQuest().getQuestUI().showProgressAnimation();
		}
		if (isCompleted()) {
			if(updateServer){
				checkAndAddCollectables(isSilentNotification, actualExpired);
			}
			activityTask.onComplete(getActivityTaskType());
			getQuest().notifyQuestTaskCompletion(this, actualExpired);
		}

		return isCompleted();
	}

	/**
	 * Deducts the smallest of the user's count, the current quantity and the requirement. For
	 * consume tasks the first two are the same count, so the cap that applies is requiredQuantity.
	 * Example: holding 12 with 10 required removes 10.
	 */
	public void checkAndRemoveCollectable() {
		if(isCollectableConsumeTask()){
			try {
				CollectableActivityTask collectableActivityTask = ((CollectableActivityTask)getActivityTask());
				int deductionRequired = User.getCollectableCount(collectableActivityTask.getTarget().id);

				if(deductionRequired > this.getCurrentQuantity()){
					deductionRequired = this.getCurrentQuantity();
				}
				if(deductionRequired > this.requiredQuantity){
					deductionRequired = this.requiredQuantity;
				}
				User.reduceCollectableCount(collectableActivityTask.getTarget(), deductionRequired, null, true, null);
			} catch (User.NegativeCountException e) {
				e.printStackTrace();
			}

		}
	}


	public void finishOnStartUp(){
		forceFinishQuestTask(false, false);
	}

	/**
	 * Adds the full requirement silently with no server update; actualExpired makes
	 * checkAndAddCollectables pay nothing.
	 */
	public void finishOnActualExpired(){
		finish(this.requiredQuantity, false, true, true);
	}

	public void forceFinishQuestTask(boolean updateServer, boolean actualExpired){

		TaskMap taskMap = getTaskMap();
		if(taskMap != null){
			taskMap.forceFinish(this, updateServer, actualExpired);
		}
	}

	/**
	 * Returns the cached quest, or resolves it through AssetHelper by the foreign key's id on
	 * first use.
	 */
	public Quest getQuest(){
        if(qst != null){
            return qst;
        }else{
            qst = AssetHelper.getQuest(quest.id);
            return qst;
        }
	}

	/**
	 * Puzzle tasks are game-event tasks whose action name starts with "puzzle".
	 */
	public boolean isPuzzleQuestTask() {
		return ( getActivityTask() instanceof  GameEventTask && ((GameEventTask)activityTask).getAction().startsWith("puzzle") == true );
	}

	/**
	 * A requirement of zero or less counts as already complete.
	 */
	public boolean isCompleted() {
		return currentQuantity >= requiredQuantity || requiredQuantity <= 0;
	}

	/**
	 * For consume tasks the cost scales with the collectables still missing. Example: exchange
	 * count 3, 10 required, 4 held gives (10-4)*3 = 18. An exchange count of 0 or less falls back
	 * to the skip_cost column. Other tasks cost skip_cost only while active and incomplete.
	 */
	public int getSkipCost()
	{
		if(isCollectableConsumeTask()){
			if(isCompleted()){ // No skip cost for finished quest Task but not to close.
				return 0;
			}
			CollectableActivityTask collectableactivityTask = ((CollectableActivityTask)getActivityTask());
			int skipGemExchange = collectableactivityTask.getTarget().getExchangeCount();
			int collectablesRequired = skipCost;
			if(skipGemExchange > 0){
				collectablesRequired = (requiredQuantity - User.getCollectableCount(collectableactivityTask.getTarget().id))  * skipGemExchange;
			}
			if(collectablesRequired < 0){
				return 0;
			}
			return collectablesRequired;
		}
		else if(!isCompleted() && isActivated()){
			return skipCost;
		}
		return 0;
	}

	public boolean isCollectableConsumeTask(){
		if(getActivityTaskType().equals(ActivityTaskType.COLLECTABLE_ACTIVITY)
				&& ((CollectableActivityTask)getActivityTask()).getType().equals(ResourceActivityTaskType.CONSUME)) {
			return true;
		}
		return false;
	}

	public IActivityTask getActivityTask() {
		if(activityTask == null) {
			activityTask = getActivityTaskType().getActivityTask(taskActivity);
		}
		return activityTask;
    }

	TextureAsset questTaskIcon = null;
    /**
     * Picks, in order: an explicit icon file from the quest icon folder at 70x70, the target
     * asset's market texture, or the placeholder at 65x65. It records which case applied in
     * questIconType. The local variable shadows the field above.
     */
    public TextureAsset getQuestTaskIcon() {
        TextureAsset questTaskIcon;

        if(iconImage != null && !iconImage.trim().equals("")){
            questTaskIcon = TextureAsset.get(Config.QUEST_ICON_FOLDER + iconImage+".png",0,0,70,70, false);
            questIconType = QuestIconType.UNIQUE;
        } else if(getActivityTask().getTarget() instanceof Asset){
			questTaskIcon = (((Asset)getActivityTask().getTarget()).getMarketTextureAsset());
			questIconType = QuestIconType.ASSET;
		} else if (getActivityTask().getTarget() instanceof AssetCategory){
			questTaskIcon = TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png",0,0,65,65, false);
            questIconType = QuestIconType.ASSET_CATEGORY;
		}
        else{
            questTaskIcon =  TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png",0,0, 65, 65,false);
            questIconType = QuestIconType.OTHER;
        }

        return questTaskIcon;
    }

	/**
	 * Keys recognised inside extra_dependencies.
	 */
	public enum ExtraInfoPropertyType {
		ZOOM_ASSET("zoom_asset"),
		UNLOCK_ASSET("unlock_assets"),
		GENERATE_ASSET("generate_asset"),
		SHOW_ENERGY_HUD("show_energy_bar_on_main_hud");
		public String name = null;
		ExtraInfoPropertyType(String str){
			name = str;
		}
	}

	public enum QuestIconType {
		UNIQUE, ASSET, ASSET_CATEGORY, OTHER
	}

	/**
	 * After this no task receives events until it is activated again.
	 */
	public static void disposeOnFinish() {
		activityTaskMap.clear();
	}
	public static void disposeOnVisitingLocation(){
		disposeOnFinish();
	}

	/**
	 * Hash and equality use only the id, which the contains and remove calls in TaskMap rely on.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QuestTask other = (QuestTask) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	/**
	 * Pays rewards only for special quests and never when the task actually expired. Each reward
	 * setting must look like "collectableId:amount"; without a ':' the substring call throws. An
	 * empty setting returns from the whole method, which also skips the later premium-asset
	 * payout. Silent calls still call addCollectableCount, but with 0.
	 */
	public void checkAndAddCollectables(boolean isSilentNotification, boolean actualExpired) {
		if (actualExpired) {
			return;
		}
		if (getQuest().isSpecialQuest()) {
			if (taskType.equals(ActivityTaskType.EXPANSION.name())) {
				int payoutCollectables = 0;
				int activityCount = 0;
				String expansionReward = GameParameter.leExpansionReward;
				if (expansionReward == null || expansionReward.equals("")) {
					return;
				}
				int index = expansionReward.indexOf(":");
				String collectableIdToPayout = expansionReward.substring(0, index);
				String payoutAmount = expansionReward.substring(index + 1, expansionReward.length());
				payoutCollectables = Integer.parseInt(payoutAmount);
				if(!isSilentNotification) {
					// Expansion payout is the reward amount times the activity's getCountAll.
					activityCount = ((AssetStateTask) activityTask).getCountAll();
					payoutCollectables *= activityCount;
				}
				else{
					payoutCollectables = 0;
				}
//				Add these number of gems to the user collectables.

				Map<String,String> params = new HashMap<>();
				params.put("quest_id", quest.id);
				User.addCollectableCount(Collectable.findById(collectableIdToPayout), payoutCollectables, null, params);

			}
			if (taskType.equals(ActivityTaskType.SINK_ACTIVITY.name())) {
				int payoutCollectables = 0;
				String expansionReward = GameParameter.leExpansionReward;
				if (expansionReward == null || expansionReward.equals("")) {
					return;
				}
				int index = expansionReward.indexOf(":");
				String collectableIdToPayout = expansionReward.substring(0, index);
				String payoutAmount = expansionReward.substring(index + 1, expansionReward.length());
				payoutCollectables = Integer.parseInt(payoutAmount);

				int activityCostInCoins = 0;
				// Sums every non-collectable cost. A value may be "amount@times". Example: "50@3"
				// counts as 150, while "50" counts as 50.
				Map<String, String> costMap = Utility.decodeString(((SinkActivityTask)activityTask).getCost());
				Iterator<String> iterator = costMap.keySet().iterator();
				while (iterator.hasNext()) {
					String type = iterator.next();
					if (!type.contains(Config.COLLECTABLE_SUFFIX)) {
						String cost = costMap.get(type);
						String sepCost = costMap.get(type);
						int times = 1;
						int atIndex = cost.indexOf("@");
						if(atIndex > 0) {
							sepCost = cost.substring(0, atIndex);
							times = Integer.parseInt(cost.substring(atIndex + 1, cost.length()));
						}
						activityCostInCoins += (Integer.parseInt(sepCost) * times);

					}
				}
				if(!isSilentNotification) {
					payoutCollectables *= activityCostInCoins;
				}
				else{
					payoutCollectables = 0;
				}
//				Add these number of gems to the user collectables.
				Map<String,String> params = new HashMap<>();
				params.put("quest_id", quest.id);

				User.addCollectableCount(Collectable.findById(collectableIdToPayout), payoutCollectables, null, params);
			}

			// Assets with a positive gold cost pay the premium reward per unit of cost. Example:
			// reward "x:2" and a gold cost of 5 pays 10.
			Object target = activityTask.getTarget();
			if(target instanceof  Asset){
				Asset asset = (Asset)target;
				AssetCost assetCost = asset.getCost(DbResource.Resource.GOLD);
				if(assetCost != null) {
					int gems = assetCost.quantity;
					if(gems > 0){
						String rewardStr = GameParameter.lePermiumAssetReward;
						if (rewardStr == null || rewardStr.equals("")) {
							return;
						}
						int index = rewardStr.indexOf(":");
						String collectableIdToPayout = rewardStr.substring(0, index);
						String payoutAmount = rewardStr.substring(index + 1, rewardStr.length());
						int payoutCollectables = Integer.parseInt(payoutAmount);
						if (!isSilentNotification) {
							payoutCollectables *= gems;
						} else {
							payoutCollectables = 0;
						}
//				Add these number of gems to the user collectables.
						Map<String,String> params = new HashMap<>();
						params.put("quest_id", quest.id);
						User.addCollectableCount(Collectable.findById(collectableIdToPayout), payoutCollectables, null, params);
					}
				}
			}
		}
	}

	/**
	 * Only CATEGORY_ACTIVITY tasks are told about the visit.
	 */
	public static <Target, Action> void onVisitingNeighbor() {
		TaskMap taskMap = activityTaskMap.get(ActivityTaskType.CATEGORY_ACTIVITY);
		if (taskMap == null) {
			 return;
		}
			for (Object target : taskMap.keySet()) {
				Map actionTaskListMap = (Map<Action, List<QuestTask>>) taskMap.get(target);
				for (Object action : actionTaskListMap.keySet()) {
					List<QuestTask> questTaskList = (List<QuestTask>) actionTaskListMap.get(action);
					if(questTaskList == null){
						continue;
					}
					for (QuestTask questTask : questTaskList) {
						questTask.activityTask.onVisitingNeighbor();
					}
				}
			}
	}

	/**
	 * Tells every registered task, of all types, that the player is home. A null map ends the
	 * whole loop rather than skipping to the next one.
	 */
	public static <Target, Action> void onReturningHome() {
		for (TaskMap taskMap: activityTaskMap.values()) {
			if (taskMap == null) {
				return;
			}
				for (Object target : taskMap.keySet()) {
					Map actionTaskListMap = (Map<Action, List<QuestTask>>) taskMap.get(target);
					for (Object action : actionTaskListMap.keySet()) {
						List<QuestTask> questTaskList = (List<QuestTask>) actionTaskListMap.get(action);
						if (questTaskList == null) {
							continue;
						}
						for (QuestTask questTask : questTaskList) {
							questTask.activityTask.onReturningHome();
						}
					}
				}
		}
	}
	/**
	 * Requires activityTask to be set; it is not resolved lazily here.
	 */
	public int getInitialQuantity(){
		return activityTask.getInitialQuantity(getActivityTaskType());
	}

	/**
	 * Returns the asset tied to the task: the target for asset and asset-state tasks, the source
	 * asset for collectables, or the exploration asset; null for any other kind.
	 */
	public String getAssetIfAny(){
		String assetId = null;
		if((activityTask instanceof AssetStateTask) || (activityTask instanceof  AssetActivityTask)){
			assetId =  activityTask.getTargetId();
		}else if(activityTask instanceof CollectableActivityTask){
			Asset asset = Collectable.getCollectableSourceAsset(activityTask.getTargetId());
			if(asset != null){
				assetId = asset.id;
			}
		}else if (activityTask instanceof ExplorationTask){
			assetId = ((ExplorationTask)activityTask).getExplorationAssetId();
		}
		return assetId;
	}

	/**
	 * Reports the state change for the asset, then rechecks puzzles for that asset id.
	 */
	public static void notifyAssetStateAction(Asset asset, AssetState state){
		notifyAction(ActivityTaskType.ASSET_STATE, asset, state);
		AssetPuzzle.checkForPuzzle(asset.id);
	}

	public static void notifyAssetStateAction(UserAsset userAsset, AssetState state){
		notifyAction(ActivityTaskType.ASSET_STATE, userAsset, state);
		AssetPuzzle.checkForPuzzle(userAsset.assetId);
	}

	/**
	 * Expects game-event actions shaped like "puzzle_12"; the second '_' segment is parsed as the
	 * puzzle id, so a non-numeric segment throws NumberFormatException.
	 */
	public AssetPuzzle getAssetPuzzle() {
		GameEventTask gameEvent = null;
		AssetPuzzle puzzle = null;
		if (getActivityTaskType() == ActivityTaskType.GAME_EVENT) {///Check if puzzle game event
			gameEvent = (GameEventTask) activityTask;
			if (gameEvent.getAction().startsWith("puzzle_")){/// extract ids to fetch puzzle
				String [] splitId = gameEvent.getAction().split("_");
				puzzle = AssetHelper.getAssetPuzzle(Integer.parseInt(splitId[1]));
			}
		}
		return puzzle;
	}

	/**
	 * Brings progress back to zero and reports that to the server; it does not re-register the
	 * task or restart its activity.
	 */
	public void reset() {
		updateQuantity(-currentQuantity, true);
	}
}
