/*
 * Keeps one player-owned game object (its state, grid position, timers, levels, inventory and sale
 * flags) and a set of static indexes over all such objects. The constructors and state changes
 * register each object in shared maps keyed by asset state and by category, which the static
 * lookups, actor queries and inventory helpers then read. The asset definition and current state
 * are resolved lazily from ids through AssetHelper, so callers should go through getAsset and
 * getState rather than the raw fields. Static boost tables, a property cache and an exploration
 * index are shared as well, and the dispose methods reset this shared data between sessions or
 * visits.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.Config.AssetCategoryName;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.CraftActor;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Boost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.assets.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The short private fields are serialized, and the transient fields are not. After
 * deserialization, state, asset and actor are therefore null until getState, getAsset or placement
 * fills them.
 */
public class UserAsset implements Serializable{

    private static final long serialVersionUID = -872494817424577437L;
    // Short field names are the serialized keys.
    public long id = 0;
    /**
     * Id of the asset state. It is read back by getState(true) when no AssetState object is held,
     * and getAsset overwrites it with the last state's id when the object was built from assetId.
     */
    private int asId = 0;                // asset state id
    private int ha = 0;                  // happiness
    private int lvl = 1;                 // level
    private int uilvl = 0;               // ui level
    private int rc = 0;                  // regenerate count
    private int mrc = 0;                 // max regenerate count
    
    private boolean isIn = false;        // inventory item
    private int inFg = 0;                // sell flag
    private int cL = 0;                  // contract level
    
    /**
     * Cached result of getNextActivity, cleared on every state move so it is looked up again from
     * the new state.
     */
    private transient Activity nextActivity = null;
    protected transient AssetState state;
    public transient PlaceableActor associatedActor;
    
    private transient AssetState previousAssetState = null;
    public String assetId;                       
    /**
     * Set only by the registering four-argument constructor, which receives the server's state for
     * this object.
     */
    private transient AssetState serverAssetState = null;
    /**
     * sst and ast together decide isInTransition: the object counts as in transition only while
     * sst is non-zero, ast is positive and sst is not later than ast.
     */
    private long sst;                    // state start time
    private long ast;                    // activity start time
    private boolean fs;                  // flip status
    private String ci;                   // craft item
    private boolean as;                  // asset flag
    private short sd;                    // soft deleted
    public int x, y;
    private long uist;                   // ui start time
    protected transient Asset asset;
    
    /**
     * Index of every registered object by its current state. Writers and the actor queries lock on
     * the map object itself.
     */
    private static Map<AssetState, List<UserAsset>> assetStateMap = new HashMap<AssetState, List<UserAsset>>(); 
    /**
     * Index by category, filled from the asset's category when an object registers.
     * getUserAssetForCategory adds an empty list for any category it is asked about.
     */
    private static Map<AssetCategory, List<UserAsset>> categoryAssetMap = new HashMap<AssetCategory, List<UserAsset>>();
    /**
     * Cache of property lookups keyed by asset id + property type + level. Defaults are cached
     * too, so a missing property is queried only once.
     */
    private static Map<String, Integer> assetPropertyMap = new HashMap<String, Integer>();
    /**
     * Inventory items grouped by asset. A key is added with a list of one and dropped when its
     * last item is removed.
     */
    private static Map<Asset, List<UserAsset>> userAssetsInventoryMap = new HashMap<Asset, List<UserAsset>>();
    public static List<UserAsset> pendingUserAssets = new ArrayList<>();
    /**
     * Separate index for explored objects by state. None of the three dispose methods clears it.
     */
    private static Map<AssetState, List<UserAsset>> explorationUserAssetsMap = new HashMap<AssetState,List<UserAsset>>(); 
    
    /**
     * Sort order for getAllAssetInInventory. Index 0 goes first, so houses (1) sort before trees
     * (3).
     */
    private static List<Config.AssetCategoryName> assetCategoriesOrder = Arrays.asList(AssetCategoryName.DUMMY, 
            AssetCategoryName.HOUSES, AssetCategoryName.TOWNBLDGS, AssetCategoryName.TREES, 
            AssetCategoryName.CROPS, AssetCategoryName.DECORATIONS);
    
    public static List<Config.AssetCategoryName> collectableSourceCategoriesOrder = Arrays.asList(AssetCategoryName.DUMMY, 
            AssetCategoryName.CRAFTBUILDINGS, AssetCategoryName.GENERATORS, AssetCategoryName.SPECIALS, AssetCategoryName.EPICBUILDINGS, AssetCategoryName.TOWNBLDGS,
            AssetCategoryName.HOUSES, 
            AssetCategoryName.TREES, AssetCategoryName.CROPS, AssetCategoryName.DECORATIONS, AssetCategoryName.SPECIAL_DEBRIS, AssetCategoryName.EPICDEBRIS, AssetCategoryName.DEBRIS);
    
    // boost hashmap data
    public static Map<DbResource.Resource, BoostData> boostResRewardsMap = new HashMap<DbResource.Resource, BoostData>();
    /**
     * Accumulated time boost per activity. addBoost sums amounts for the same key.
     */
    public static Map<Activity, BoostData> boostActivityTimeMap = new HashMap<Activity, BoostData>();
    public static List<Boost> boostList = new ArrayList<Boost>();
    
    /**
     * Leaves every field at its default and adds nothing to the shared maps.
     */
    public UserAsset() {
    }

    /**
     * Registers the new object in the state and category maps right away. This needs a non-null
     * state whose asset has a category.
     */
    public UserAsset(long id, AssetState state, int xPos, int yPos) {
        this.id = id;
        this.state = state;
        this.serverAssetState = state;
        x = xPos;
        y = yPos;
        addToAssetStateMap();
        addToCategoryAssetMap();
    }
    
    /**
     * With addToMap false, the object stays out of the shared indexes and serverAssetState is left
     * unset.
     */
    public UserAsset(long id, AssetState state, int xPos, int yPos, boolean addToMap) {
        this.id = id;
        this.state = state;
        x = xPos;
        y = yPos;
        if(addToMap){
            addToAssetStateMap();
            addToCategoryAssetMap();
        }
    }
    
    public UserAsset(AssetState state, int xPos, int yPos) {
        // Draws a fresh id from User and otherwise behaves like the registering constructor.
        this(User.getNextUserAssetOrHelperId(), state, xPos, yPos);
    }
    
    public UserAsset(long id, int assetStateId, AssetState state, int xPos, int yPos, Long stateStartTime, Long activityStartTime, boolean isFlipped, int happiness, boolean inventoryItem, int regenCount, int maxRegenCount, int level, String craftitem, int contractLevel, boolean assetFlag, int uiLevel, long uiStartTime, int sell) {
        // Registers first and then copies the stored values. stateStartTime and activityStartTime
        // must be non-null, because they are unboxed into long fields.
        this(id, state, xPos, yPos);
        this.asId = assetStateId;
        this.ha = happiness;
        this.sst = stateStartTime;
        this.ast = activityStartTime;
        this.fs = isFlipped;
        this.isIn = inventoryItem;
        rc = regenCount;
        mrc = maxRegenCount;
        // A stored level of 0 is read as level 1.
        this.lvl = (level == 0 ? 1 : level); 
        this.ci = craftitem;
        // The value is narrowed to a byte, so contract levels outside -128..127 wrap; for example,
        // 200 becomes -56.
        this.cL = (byte)contractLevel;
        this.as = assetFlag;
        this.uilvl = uiLevel;
        this.uist = uiStartTime;
        this.inFg = sell;
    }
    
    public int getHappiness() {
        return ha;
    }

    public void setHappiness(int happiness) {
        this.ha = happiness;
    }

    public void setStateStartTime(long stateStartTime) {
        this.sst = stateStartTime;
    }
    
    public void setActivityStartTime(long activityStartTime) {
        this.ast = activityStartTime;
        // Without a state start time, the state is dated one unit before the activity so that
        // isInTransition holds. For example, ast 1000 gives sst 999, and 999 <= 1000.
        if(this.sst == 0){
            this.sst = this.ast -1;
        }
    }

    public void setUiStartTime(long uiStartTime) {
        this.uist = uiStartTime;
    }

    public long getUiStartTime() {
        return uist;
    }

    public boolean getFlipStatus() {
        return fs;
    }

    public void setFlipStatus(boolean status) {
        fs = status;
    }

    public void setLevel(int level) {
        this.lvl = level;
    }
    
    public void setUiLevel(int level) {
    	this.uilvl = level;
    }
    
    public void setSell(int sell) {
        this.inFg = sell;
    }

    public int getRegenerateCount() {
        return rc;
    }
    
    public void setRegenerateCount(int count) {
        rc = count;
    }
    
    public int getMaxRegenerateCount() {
        return mrc;
    }
    
    public void setMaxRegenerateCount(int count) {
        mrc = count;
    }
    
    public boolean isInventoryItem() {
        return isIn;
    }

    public void setInventoryItem(boolean isItem) {
        isIn = isItem;
    }
    
    public String getCraftitem() {
        return ci;
    }
    
    public void setCraftitem(String craftitem) {
        this.ci = craftitem;
    }

    /**
     * True whenever the current state yields an activity, which includes an activity set by hand
     * through setNextActivity.
     */
    public boolean canTransition() {
        if(getNextActivity()!=null){
            return true;
        }
        return false;
    }
    
    public static int getAssetStateCount(AssetState state){
        List<UserAsset> assets = assetStateMap.get(state);
        if(assets!=null){
            return assets.size();
        }
        return 0;
    }
    
    public static Map<AssetState, List<UserAsset>> getAssetStateMap() {
        return assetStateMap;
    }

    public static void setAssetStateMap(Map<AssetState, List<UserAsset>> assetStateMap) {
        UserAsset.assetStateMap = assetStateMap;
    }

    public static void setCategoryAssetMap(Map<AssetCategory, List<UserAsset>> categoryAssetMap) {
        UserAsset.categoryAssetMap = categoryAssetMap;
    }

    /**
     * Resolves the state first, because after deserialization only asId may be set. Objects with
     * no resolvable state are not indexed.
     */
    public void addToAssetStateMap(){
        state = getState();
        if(state == null){
            return;
        }
        synchronized(assetStateMap){
            // The list is created on first use per state, so getAssetStateMap never holds a null
            // bucket for a key it contains.
            if(!assetStateMap.containsKey(state)){
                assetStateMap.put(state, new ArrayList<UserAsset>());
            }
            assetStateMap.get(state).add(this);
        }
    }
    
    public void addToCategoryAssetMap(){
        synchronized(categoryAssetMap){
            // getAsset is called here so the state and asset are resolved before state.getAsset is
            // used below.
            if(!categoryAssetMap.containsKey(getAsset().getAssetCategory())){
                categoryAssetMap.put(state.getAsset().getAssetCategory(), new ArrayList<UserAsset>());
            }
            categoryAssetMap.get(state.getAsset().getAssetCategory()).add(this);
        }
    }
    
    /**
     * An unknown category gets an empty list stored under it, so callers never get null back. The
     * returned list is the live shared one.
     */
    public static List<UserAsset> getUserAssetForCategory(AssetCategory category){
        if(!categoryAssetMap.containsKey(category)){
            categoryAssetMap.put(category, new ArrayList<UserAsset>());
        }
        return categoryAssetMap.get(category);
    }
    
    /**
     * 
     * @param categoryName must be the lowercase name of the category
     */
    public boolean isOfCategory(String categoryName) {
        // Compares the lowercased category name with the argument as given, so an argument like
        // "Houses" never matches.
        if (this.getAsset() != null && this.getAsset().getAssetCategory() != null && this.getAsset().getAssetCategory().name != null &&
                this.getAsset().getAssetCategory().name.toLowerCase().equals(categoryName))
            return true;
        return false;
    }
    
    public static List<UserAsset> getUserAssetsbyAssetAndCategory(String assetId, Asset asset, AssetCategory ac){
        // If either the asset or the category is missing, both are looked up again from assetId.
        // An unknown id then fails on the null returned by AssetHelper.
        if(asset == null || ac == null){
            ac = AssetHelper.getAsset(assetId).getAssetCategory();
            asset = AssetHelper.getAsset(assetId);
        }
        List<UserAsset> catAssets = UserAsset.getUserAssetForCategory(ac);
        List<UserAsset> invAssets = userAssetsInventoryMap.get(asset);
        // The category list is copied before the inventory items are added, so the shared index
        // list is never changed. An empty category list is replaced by the inventory list alone.
        if(catAssets != null && catAssets.size() != 0){
            if(invAssets!= null){
                catAssets = new ArrayList<UserAsset>(catAssets);
                catAssets.addAll(invAssets);
            }
        }else{
            catAssets = invAssets;
        }
        List<UserAsset> assets = new ArrayList<UserAsset>();
        if(catAssets == null || catAssets.size() == 0){
            return assets;
        }
        // The category holds other assets too, so entries are filtered by exact asset id.
        for(UserAsset ua : catAssets){
            if(ua.asset.id.equals(assetId))
                assets.add(ua);
        }
        return assets;
    }
    
    public static List<UserAsset> getUserAssetsbyAssetId(String assetId){
        // An unknown asset id yields an empty list rather than an error.
        if(AssetHelper.getAsset(assetId) == null){
            return new ArrayList<UserAsset>();
        }
        List<UserAsset> catAssets = UserAsset.getUserAssetForCategory(AssetHelper.getAsset(assetId).getAssetCategory());
        List<UserAsset> invAssets = userAssetsInventoryMap.get(AssetHelper.getAsset(assetId));
        List<UserAsset> assets = new ArrayList<UserAsset>();
        // Placed items come from the category index and inventory items from the inventory map.
        // Both are filtered by id into a new list.
        for(UserAsset ua : catAssets){
            if(ua.asset.id.equals(assetId))
                assets.add(ua);
        }
        if(invAssets != null){
            for(UserAsset ua : invAssets){
                if(ua.asset.id.equals(assetId))
                assets.add(ua);
            }
        }
        return assets;        
    }
    
    /**
     * The current state must be non-null, and its next state becomes current through
     * moveToSpecifiedState.
     */
    public void moveToNextState(){
        moveToSpecifiedState(state.getNextAssetState());
    }
    
    public void moveToSpecifiedState(AssetState state){
        // The old state is kept so getPreviousActivityId and getPreviousActivityTime can report
        // the activity just finished.
        previousAssetState = this.state; 
        synchronized(assetStateMap){
            if(assetStateMap.get(this.state)!=null){
                assetStateMap.get(this.state).remove(this);
            }
        }
        this.state = state;
        // The object is moved from the old state's bucket to the new one. The cached activity is
        // then dropped so the next getNextActivity reads the new state.
        addToAssetStateMap();
        nextActivity = null;
    }
    
    public AssetState getPreviousState(){
        return this.previousAssetState;
    }
    
    public void setPrevAssetState(AssetState state) {
        previousAssetState = state;
    }
    
    public Activity getNextActivity(){
        // Only a missing cache triggers a lookup, so a null result is retried on every call until
        // a state exists.
        if(nextActivity==null)
        {
            AssetState state = getState();
            if(state == null){
                nextActivity = null;
            }
            else
                nextActivity = state.getActivity();
        }
        return nextActivity;
    }
    
    public void setNextActivity(Activity act) {
        nextActivity = act;
    }
    
    public boolean isUpgradingUi() {
        // A positive UI start time is the only marker of a running UI upgrade. Zero or negative
        // means idle.
        if(getUiStartTime()>0) {
            return true;
        } else {
            return false;
        }
    }
    
    public int getUiUpgardeTime(int uiLevel) {
        return getAssetProperty(uiLevel, AssetProperty.UI_UPGRADE_TIME, -1);
    }
    
    public boolean isNextLevelAnimated() {
        // A next UI level counts as existing only if it has an upgrade time, because the lookup
        // default of -1 means none is defined.
        if(getUiUpgardeTime(getUiLevel()+1) >= 0) {
            return asset.hasAnimations(getUiLevel() + 1);
        }
        return false;
    }
    
    public int getAssetProperty(int level, String type, int defaultValue){
        // The cache key is the plain concatenation, for example asset "well", type T and level 2
        // give "wellT2". The first property row is parsed with Integer.parseInt, so a non-numeric
        // value throws NumberFormatException.
        Integer value = assetPropertyMap.get(getAsset().id+type+level);
        if(value ==  null){
            List<AssetProperty> props = AssetProperty.getValue(getAsset().id, level, type);        
            if(props!=null && props.size()>0){
                value = Integer.parseInt(props.get(0).value);
                assetPropertyMap.put(getAsset().id+type+level, value);
            }else{
                value = defaultValue;
                assetPropertyMap.put(getAsset().id+type+level, value);
            }
        }
        return value;
    }
    
    public int getUiUpgardeCost(int uiLevel) {
        return getAssetProperty(uiLevel, AssetProperty.UI_UPGRADE_COST, 0);
    }
    
    public boolean canUpgradeUi() {
        // UI upgrades are refused in a neighbour's village, during a running upgrade, and when the
        // next level has no upgrade time.
        if(KiwiGame.isNeighborVillage)
            return false;
        if(isUpgradingUi()) {
            return false;
        }
        int upgradeTime = getUiUpgardeTime(getUiLevel()+1);
        if(upgradeTime < 0) {
            return false;
        } 
        return true;
    }

    public int getAssetStateId() {
        return asId;
    }
    
    public AssetState getState(){
        return getState(false);
    }
    
    public AssetState getState(boolean backFill){
        // An object with neither a state nor a state id gets a random state drawn from the
        // first-border list, but only during the initial render. Shuffling the shared list and
        // taking element 0 picks a different one each time.
        if(state==null && asId==0 && UserAssetRenderer.initialRender)
        {
            if(BorderActor.firstBorderAssetStates==null)
                BorderActor.firstBorderAssetStates = AssetHelper.getAssetStateForFirstBorder();
            Collections.shuffle(BorderActor.firstBorderAssetStates);
            state = BorderActor.firstBorderAssetStates.get(0);
        }
        // Back-filling tries AssetHelper's state lookup by asId first. If that fails, it loads the
        // row directly from the game database.
        if(backFill){
            if(state==null){
                state = AssetHelper.getAssetState(asId);
            }
            if(state==null){
                state = AssetHelper.getInstance(GenericDbHelper.DbType.GAME_DB, AssetState.class, asId, true);
            }
        }
        return state;
    }
    
    public boolean hasSameAsset(UserAsset ua) {
        AssetState state = this.getState();
        AssetState otherState = null;
        if(ua!=null){
            otherState= ua.getState();
        }
        // Two objects match when their current states belong to equal assets. A null argument or
        // an unresolved state on either side gives false.
        if ((state != null && otherState != null) && state.getAsset().equals(otherState.getAsset())) {
            return true;
        }
        return false;
    }

    public Asset getAsset() {
        // The asset is cached after the first lookup. When built from assetId, the object is put
        // into that asset's last state, and an asset without a last state is treated as not found.
        if(asset == null){
            if(assetId != null) {
                asset = AssetHelper.getAsset(assetId);
                if(asset != null) {
                    state = asset.getLastState();
                    
                    if(state == null)
                        asset = null;
                    else     
                    asId = state.id;
                }
            } else {
                // Without an assetId, the asset comes from the back-filled state, which may load
                // it from the game database.
                AssetState state = getState(true);
                if(state != null)
                asset = state.getAsset();
            }
            // Both image checksums are cleared on each newly resolved asset object.
            if(asset!=null){
                asset.marketImageMd5 = null;
                asset.imageZipMd5 = null;
            }
        }
        return asset;
    }
    
    public String getAssetStateActivityName(){
        // The current state's activity id wins. Otherwise a running UI upgrade reports
        // Activity.UIUPGRADE, and otherwise a fixed placeholder text is returned.
        AssetState state = getState();
        if(state !=null){
            Activity act = state.getActivity();
            if(act!=null)
                return act.id;
            }
        if(isUpgradingUi()){
            return Activity.UIUPGRADE;
        }
        return "NULL - String";
    }
    
    /**
     * Id of the previous state's activity, or null.
     */
    public String getPreviousActivityId(){
        String actId = null;
        if(previousAssetState != null){
            Activity act = previousAssetState.getActivity();
            if(act != null)
                actId = act.id;
        }
        return actId;
    }
    
    /**
     * Duration of the previous state's activity.
     */
    public long getPreviousActivityTime(){
        if(previousAssetState != null){
        // Once a previous state exists, an associated actor must also exist, because the duration
        // is computed by the actor for that state.
        return associatedActor.getActivityDuration(previousAssetState);
        }
        return 0;
    }    
    
    public PlaceableActor placeStaicLocationAssets(TileActor.TileType tileType){
        // Finds the tile through the stage's base tile group filtered by the given tile type,
        // unlike place, which uses the plain TileActor lookup.
        TileActor tileUnder = (TileActor)KiwiGame.gameStage.baseTileGroup.getTileAt(x, y,true, tileType);
        PlaceableActor actor = Asset.place(this, tileUnder, getAsset().getAssetCategory().getActorClass(), fs);
        // Each placement of a countable house raises the global house count, so placing the same
        // object twice counts it twice.
        if(getAsset().isCountableHouse()){
            User.houseCount++;
        }
        associatedActor = actor;
        // Crafting actors get the stored craft item so a craft in progress is shown again after
        // loading.
        if(associatedActor instanceof CraftActor){
            ((CraftActor)associatedActor).setCraftitem(ci);
        }
        return actor;
    }
    
    public PlaceableActor place(){
        // Places on the tile at the stored x,y with the actor class of the asset's category,
        // mirrored if the flip flag is set.
        TileActor tileUnder = TileActor.getTileActorAt(x, y, true);
        PlaceableActor actor = Asset.place(this, tileUnder, getAsset().getAssetCategory().getActorClass(), fs);
        if(getAsset().isCountableHouse()){
            User.houseCount++;
        }
        associatedActor = actor;
        if(associatedActor instanceof CraftActor){
            ((CraftActor)associatedActor).setCraftitem(ci);
        }
        return actor;
    }
    
    public PlaceableActor getAssociatedActor(){
        return associatedActor;
    }
    
    public void setAssociatedActor(PlaceableActor placeableActor){
        this.associatedActor = placeableActor;
    }
    
    public String toString(){
        // Falls back to the raw state id when the asset or state can't be resolved.
        if(getAsset() != null && getState() != null){
            return "UserAsset: [asset:" +getAsset().id+", state: " +getState().name+", xpos: "+x+", ypos: "+y+" ]";
        } else {
            return "UserAsset: [asset: NULL, state: " +asId+", xpos: "+x+", ypos: "+y+" ]";
        }
    }
    
    public void addHappinessCount(int count){
        // The local count is raised first, and the server call then uses the associated actor.
        ha = ha+count;
        ServerApi.takeAction(ServerAction.ADD_HAPPINESS, associatedActor,null, true);
    }
    
    public int getHappinessCount(){
      return ha;
    }
    
    public void setStateStartTime(Long time) {
        sst = time;
    }
    
    public Long getStateStartTime() {
        return sst;
    }
    
    public Long getActivityStartTime(){
        return ast;
    }
    
    public boolean isInTransition(){
        // sst <= ast means the activity began after the state did. For example, sst 500 and ast
        // 600 is in transition, while ast 0 is not.
        if(sst!=0 && ast>0 && sst<=ast){
            return true;
        }else{
            return false;
        }
    }
    public void cancelActivity(){
        //set activityStartTime = stateStartTime -1L. 
        this.ast = this.sst -1L;
    }

    public PlaceableActor placeInventoryItem() {
        TileActor tileUnder;
        // A position of (0,0) means no stored spot. A free area of this object's footprint, with
        // width and height swapped when flipped, is then searched near the screen centre.
        if(x==0 && y==0) {
            tileUnder = (TileActor) TileActor.findClosestFreeTileOnScreenCenter(getNumTilesX(), getNumTilesY(), getAsset().getTileType() );
        } else { 
            tileUnder = TileActor.getTileActorAt(x, y, true);
        }
        
        // Passes no actor class, leaving the choice to Asset.place.
        DraggableActor actor = Asset.place(this, tileUnder, null, fs);
        
        // Inventory items join the state and category indexes only when they are put back on the
        // map here.
        addToAssetStateMap();
        addToCategoryAssetMap();
        // Placement then continues in purchase mode. The view checks whether the tile is free,
        // pans to it, and makes the actor the context actor.
        if(!KiwiGame.gameStage.purchaseMode)
            KiwiGame.gameStage.startPurchaseMode();
        if(actor.getBasePrimaryTile()!= null){
            actor.checkAndShowAvailability(actor.getBasePrimaryTile());
            KiwiGame.gameStage.panToTileActor(actor.getBasePrimaryTile(), 0, RelativePosition.CENTER);
        }
        KiwiGame.gameStage.setContextActor(actor);
        return actor;
    }
    
    public void remove(){
        // Removes the object from every state bucket of its asset, not only the current state's
        // bucket, so a stale state reference still gets cleaned up.
        synchronized(assetStateMap){
            Set<AssetState> ss = assetStateMap.keySet();
            for(AssetState as : ss){
                if(as.getAsset().equals(this.getAsset())){
                    assetStateMap.get(as).remove(this);
                }
            }
        }
        
        // Category lists are searched the same way by the asset's category. Inventory and
        // exploration indexes are left as they are.
        synchronized(categoryAssetMap){
        Set<AssetCategory> sc = categoryAssetMap.keySet();
            for(AssetCategory at : sc){
                if(at.equals(getAsset().getAssetCategory())){
                    categoryAssetMap.get(at).remove(this);
                }
            }
        }
        associatedActor =null;
     }

    /**
     * Collects actors of objects in one state, stopping after maxCount. A maxCount of zero or
     * below never matches the size check, so it means no limit.
     */
    public static List<PlaceableActor> getActors(AssetState state, int maxCount){
        List<PlaceableActor> actors = new ArrayList<PlaceableActor>();
        synchronized(assetStateMap){
            List<UserAsset> ls = assetStateMap.get(state);
            if(ls!=null){
                for(UserAsset ua: ls){
                    actors.add(ua.associatedActor);
                    if(actors.size() == maxCount ){
                        return actors;
                    }
                }
            }
            return actors;
        }
    }
    
    /**
     * Scans all states of the given asset under the map lock. With onlyTransitionable, each object
     * must have an associated actor, whose canTransition is then asked.
     */
    public static List<PlaceableActor> getActors(Asset asset, int maxCount, boolean onlyTransitionable) {
        List<PlaceableActor> actors = new ArrayList<PlaceableActor>();
        synchronized(assetStateMap){
        Set<AssetState> states = assetStateMap.keySet();
        if(states != null){
            for(AssetState state : states){
                if(state.getAsset().equals(asset)){
                    for (UserAsset ua : assetStateMap.get(state)) {
                        if (onlyTransitionable && !ua.associatedActor.canTransition())
                            continue;

                        actors.add(ua.associatedActor);
                            if(actors.size() == maxCount)
                                return actors;
                    }
                }
            }
        }      
        return actors;
    }
    }
    
    /**
     * categories will be descending order..
     * ex. {house, town_bldg}  house will come first.. consider top priority in list is first
     * @param assetCategoriesOrder
     * @return
     */
    public static Comparator<Asset> assetComparatorByCategoryOrder(final List<AssetCategoryName> assetCategoriesOrder){
        return new Comparator<Asset>(){
            @Override
            public int compare(Asset as1, Asset as2) {
                return UserAsset.compare(as1, as2, assetCategoriesOrder);
            }
        };
    }
    
    public static Comparator<UserAsset> userAssetComparatorByCategoryOrder(final List<AssetCategoryName> assetCategoriesOrder){
        return new Comparator<UserAsset>(){
            @Override
            public int compare(UserAsset ua1, UserAsset ua2) {
                return UserAsset.compare(ua1.getAsset(), ua2.getAsset(), assetCategoriesOrder);
            }
        };
    }
    
    /**
     * When both categories are in the list, their index difference orders them. For example,
     * HOUSES (1) against TREES (3) gives -2, so houses come first. If only one is listed, the
     * result is the negated index of the first or the index of the second. If neither is listed,
     * it is 0. Category ids must upper-case to valid AssetCategoryName constants, or valueOf
     * throws.
     */
    public static int compare(Asset as1, Asset as2, List<AssetCategoryName> assetCategoriesOrder){
        int ind1 = -1, ind2 = -1;
        if(as1.getAssetCategory() == null && as2.getAssetCategory() == null){
            ind1 = -1;
            ind2 = -1;
        }else{
            ind1 = assetCategoriesOrder.indexOf(AssetCategoryName.valueOf(StringUtils.toUpperCase((as1.getAssetCategory().id))));
            ind2 = assetCategoriesOrder.indexOf(AssetCategoryName.valueOf(StringUtils.toUpperCase(as2.getAssetCategory().id)));
        }
        if(ind1!=-1 && ind2!=-1){
            return (ind1-ind2);
        }else{
            if(ind1!=-1){
                return -ind1;
            }else if(ind2!=-1){
                return ind2;
            }else{
                return 0;
            }
        }
    }
    
    /**
     * Flattens all inventory lists into one new list. It returns null rather than an empty list
     * when there are no items.
     */
    public static List<UserAsset> getAllUserAssetInInventory() {
        List<UserAsset> assets = new ArrayList<UserAsset>();
        boolean hasUA = false;
        int count=0;
        for (Map.Entry<Asset, List<UserAsset>> entry : userAssetsInventoryMap.entrySet()) {
            if(entry.getValue() != null && entry.getValue().size()>0) {
                assets.addAll(entry.getValue());
                count+=entry.getValue().size();
            }
        }
        
        if(count > 0)
            hasUA = true;
        
        if(hasUA)
            return assets;
        else
            return null;
    }
    
    public static List<Asset> getAllAssetInInventory(){
        List<Asset> assets = new ArrayList<Asset>();
        // Each inventory key appears once, so the result lists one asset per slot, sorted by
        // assetCategoriesOrder.
        for (Map.Entry<Asset, List<UserAsset>> entry : userAssetsInventoryMap.entrySet()) {
            assets.add(entry.getKey());
        }
        Collections.sort(assets, assetComparatorByCategoryOrder(assetCategoriesOrder));
        return assets;
    }
    
    /**
     * Entries are matched by asset id, not by map key equality. A new key opens a new slot and
     * raises the popup's occupied slot count.
     */
    public void addUserAssetToInventory(){
        boolean present = false;
        AssetState state = getState();
        Asset asset = state.getAsset();
        for(Map.Entry<Asset, List<UserAsset>> entry :  userAssetsInventoryMap.entrySet()) {
            if(entry.getKey().id.equals(asset.id)) {
                present = true;
                entry.getValue().add(this);
                break;
            }
        }
        if(!present) {
            List<UserAsset> list = new ArrayList<UserAsset>();
            list.add(this);
            userAssetsInventoryMap.put(asset, list);
            InventoryCombinedPopup.occupiedSlotCount++;
        }
    }
    
    public void removeAssetFromInventory(){
        boolean assetPresent = false;
        for(Map.Entry<Asset, List<UserAsset>> entry :  userAssetsInventoryMap.entrySet()) {
            // An item is taken out of its list only while other items of that asset remain.
            // Otherwise the whole entry for the asset is dropped and the slot count goes down.
            if(entry.getKey().id.equals(getState().getAsset().id) && entry.getValue().size()>1) {
              assetPresent = true;
              entry.getValue().remove(this);
              break;
            }
        }
        if(!assetPresent) {
            userAssetsInventoryMap.remove(getState().getAsset());
            InventoryCombinedPopup.occupiedSlotCount--;
        }
    }
    
    public static List<UserAsset> getInventoryUserAssetList(Asset asset){
        return userAssetsInventoryMap.get(asset);
    }
    
    public static int getInventoryAssetCount() {
        return userAssetsInventoryMap.size();
    }

    public static Map<Asset, List<UserAsset>> getInventoryMap() {
        return userAssetsInventoryMap;
    }
    
    public static boolean isAssetPresentInInventory(Asset asset) {
        // True only for a key with at least one item. An asset with no entry or an empty list
        // gives false.
        return (userAssetsInventoryMap.get(asset) != null && userAssetsInventoryMap.get(asset).size() > 0) ? true : false;
    }
    
    public static List<PlaceableActor> getActors(Asset asset, boolean onlyTransitionable){
        // A limit of -1 is never reached, so every matching actor is returned.
        return getActors(asset, -1, onlyTransitionable);
    }
    
    /**
     * Clears every shared index, the pending list, all boost data and the property cache.
     */
    public static void disposeOnFinish(){
        synchronized(assetStateMap){
            assetStateMap.clear();
        }
        synchronized(categoryAssetMap){
            categoryAssetMap.clear();
        }
        userAssetsInventoryMap.clear();
        pendingUserAssets.clear();
        boostList.clear();
        boostResRewardsMap.clear();
        boostActivityTimeMap.clear();
        
        assetPropertyMap.clear();
    }
    
    @Deprecated
    public int getLevel(){
        return lvl;
    }
    
    public int getUiLevel(){
        return uilvl;
    }
    
    public int getSell(){
        return inFg;
    }
    
    public boolean isForSale(){
        // A sell flag of 2 marks the object as listed for sale. Other values mean it is not.
        return inFg==2;
    }

    public int getUiUpgradeRemainingDuration(long upgradingTime) {
        // For example, a next-level upgrade time of 300 with 120 already elapsed leaves 180.
        return (int) (getUiUpgardeTime(getUiLevel()+1) - upgradingTime);
    }
    
    public int getSpeedCost(long upgradingTime) {
        // The speed-up resource comes from the asset's category.
        double cost = 0;
        String rsrc =  getAsset().getAssetCategory().getSpedResource().getAbsoluteName();
        // By default the remaining time is the actor's activity duration minus elapsed time. A
        // running UI upgrade uses the UI remaining time instead.
        int remainingDuration = (int) (associatedActor.getActivityDuration() - upgradingTime);
        if(isUpgradingUi()){
            remainingDuration = getUiUpgradeRemainingDuration(upgradingTime);
        }
        // durations are in seconds: 3600 per hour, 60 per minute
        if(remainingDuration >=3600 ) {
            // Per-hour pricing applies from one hour up. For example, 7200 remaining at 5 per hour
            // costs (5*7200)/3600 = 10.
            cost = AssetHelper.getSpeedUpPerHourCost(rsrc);
            cost = (int) ((cost * remainingDuration)/3600.0);
        } else if(remainingDuration <3600 && remainingDuration >=60) {
            // Per-minute pricing applies between one minute and one hour. For example, 90
            // remaining at 2 per minute costs (2*90)/60 = 3, and a result of 0 is raised to the
            // minimum cost.
            cost = AssetHelper.getSpeedUpPerMinCost(rsrc);
            cost =  (int) ((cost * remainingDuration)/60.0);
            if(cost == 0) {
                cost = AssetHelper.getSpeedUpMinimumCost(rsrc);
            }
        } else if(remainingDuration <60 && remainingDuration >0) {
            // Under a minute, the minimum cost applies. Zero or negative remaining time leaves the
            // cost at 0.
            cost = AssetHelper.getSpeedUpMinimumCost(rsrc);
        }
        return Math.round((int)cost);
    }
    
    public void resetContractLevel() {
        this.setContractLevel(0);
    }
    
    public void setContractLevel(int ctrlevel) {
        
        this.cL=  ctrlevel;        
    }
    
    public int getContractLevel() {
        
        return this.cL;
    }
    
    public int getNumTilesX(){
        // A flipped object swaps its footprint. For example, a 2x3 asset occupies 3x2 tiles when
        // fs is set.
        return  fs?getAsset().numTilesY:getAsset().numTilesX;
    }
    
    public int getNumTilesY(){
        return  fs?getAsset().numTilesX:getAsset().numTilesY;
    }
    
    public static void disposeOnSocialVisiting() {
        // Clears the placement indexes and inventory but keeps boosts, pending objects, the
        // property cache and explored objects.
        synchronized(assetStateMap){
            assetStateMap.clear();
        }
        synchronized(categoryAssetMap){
            categoryAssetMap.clear();
        }
        userAssetsInventoryMap.clear();
    }
    
    public static void disposeOnVisitingLocation(){
        synchronized(assetStateMap){
            assetStateMap.clear();
        }
        synchronized(categoryAssetMap){
            categoryAssetMap.clear();
        }
        userAssetsInventoryMap.clear();
    }
    
    public boolean isUnfinishedBuilding() {
        // Counts as unfinished only for an expired quest building that is not in its last state
        // and whose state name does not contain "regen".
        if(getAsset().isExpiredQuestBuilding() && !getState().isLastState() && !getState().state.contains("regen")) {
            return true;
        } else {
            return false;
        }
    }

    public static int getAllExplorationAsset(AssetState state){
        // Counts explored objects in one state and returns 0 for states never seen.
        if(explorationUserAssetsMap.containsKey(state)) {
           return explorationUserAssetsMap.get(state).size(); 
        } else {
            return 0;
        }
    }
    
    public static void addExploredAsset(UserAsset asset){
        // Keyed by the object's current state at the time of the call. A later state change leaves
        // it filed under the old state.
        if(explorationUserAssetsMap.get(asset.getState()) == null) {
           List<UserAsset> assets = new ArrayList<UserAsset>();
           explorationUserAssetsMap.put(asset.getState(), assets);
        }
        explorationUserAssetsMap.get(asset.getState()).add(asset);
    }
    
    public static void removeExploredAsset(UserAsset asset){
        // The object's current state must have an exploration list, or get returns null. The
        // object is also removed from the placement indexes.
        explorationUserAssetsMap.get(asset.getState()).remove(asset);
        asset.remove();
    }
    
    public static UserAsset getExploredUserAsset(Long userAssetId){
        for(Map.Entry<AssetState, List<UserAsset>> entry : explorationUserAssetsMap.entrySet()) {
            for(UserAsset asset : entry.getValue()) {
                // The Long argument is unboxed for the comparison, so a null id throws.
                if(asset.id==userAssetId) {
                    return asset;
                }
            }
        }
        return null;
    }
    
    // land assets need a positive x, water assets a non-positive one
    public void checkAndRectifyPosition(){
        Asset asset = getAsset();
        if(asset == null){
            return;
        }
        // Land assets with x <= 0 are moved to (1,1), and water assets with x > 0 are moved to
        // (-2,3). Other tile types are left alone.
        if(TileActor.TileType.LAND.equals(asset.getTileType())){
            if(x<=0){
                x=1; y=1;
            }
        }else if(TileActor.TileType.WATER.equals(asset.getTileType())){
            if(x>0){
                x = -2; y = 3;
            }
        }
    }
    
    public static void addBoost(Object object, BoostData boost) {
        // The first BoostData given for a key is stored as is. Later boosts for the same key add
        // their amount to it and leave the first endTime in place.
        if(object instanceof DbResource.Resource) {
            DbResource.Resource res = (DbResource.Resource) object;
            if(boostResRewardsMap.get(res) == null) {
                boostResRewardsMap.put(res, boost);
            } else {
                boostResRewardsMap.get(res).amount += boost.amount;
            }
        } else  if(object instanceof Activity) {
            Activity idle = (Activity) object;
            if(boostActivityTimeMap.get(idle) == null) {
                boostActivityTimeMap.put(idle, boost);
            } else {
                boostActivityTimeMap.get(idle).amount += boost.amount;
            }
         }
    }
    
    /**
     * Returns the accumulated boost for the resource, or null if none was added.
     */
    public static BoostData getBoost(DbResource.Resource res) {
        if(boostResRewardsMap.get(res) != null) {
            return boostResRewardsMap.get(res);
        }
        return null;
    }
    
    public static BoostData getBoost(Activity idle) {
        if(boostActivityTimeMap.get(idle) != null) {
            return boostActivityTimeMap.get(idle);
        }
        return null;
    }
    
    /**
     * Amount and end time of one boost. The same object is shared by every reader of the boost
     * maps.
     */
    public static class BoostData {
        public long endTime;
        public int amount;
        
        public BoostData(int amount, long endTime) {
            this.amount = amount;
            this.endTime = endTime;
        }
    }

    public static BoostData getChallengeBoost() {
        // Returns the boost of the first entry whose type is "challenge", or null if there is
        // none.
        for(Boost boost:boostList){
            if(boost.getBoostType().equals("challenge")){
                return boost.getBoost();
            }
        }
        return null;
    }
    
    public static int getAssetCountInInventory(Asset asset){
        List<UserAsset> list = userAssetsInventoryMap.get(asset);
        if(list!=null){
            return list.size();
        }
        return 0;
    }
    
    public boolean isSoftDeleted(){
        // A value of 1 is the only soft-deleted marker.
        return sd==1 ? true : false;
    }
}
