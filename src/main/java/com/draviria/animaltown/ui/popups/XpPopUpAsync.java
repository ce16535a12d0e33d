/*
 * Builds and runs the level-up popup shown after the player's XP level rises. asyncInitialization
 * adds up the resource and collectable rewards of every level between the previous and the new
 * level, with any active boosts, and loads the assets the new level unlocks. syncInitialization
 * then lays out the level number, the rewards strip and a scroll of unlocked items, and commits
 * the rewards to the user and the server. syncInitialization reads the fields the first pass
 * fills, so asyncInitialization must run before it. Clicks on tiles, share buttons and close go
 * through click, and results of social publishing come back through the listener callbacks.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.AdNetworkConfig;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.LevelSpecialReward;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for its own widgets and as the social listener passed to
 * SocialNetwork.publish, so share results come back to onSuccess and onError here.
 */
public class XpPopUpAsync extends PopUp implements SocialNetworkEmptyResponseListener{

    public static int MAX_NAME_LEN = 7;

    /**
     * Filled by asyncInitialization from AssetHelper for the new level and null until then;
     * showUnlockedAssetsContainer iterates it.
     */
    List<Asset> unlockedAssets = null;
    /**
     * Per-resource totals summed across every level gained; syncInitialization sends them to the
     * server and adds them to the user's counts.
     */
    Map<DbResource.Resource, Integer> levelUpRewards = User.getNewResourceDifferenceMap();
    /**
     * Keyed "itemType#itemId" so one map can hold several kinds; the key is split again on its
     * first '#' when shown and applied. Only the inventorycollectable collectable is ever put
     * here.
     */
    Map<String, Integer>  levelSpecialRewards = new HashMap<String, Integer>();
    int prevLevel;
    Level newLevel;

    VerticalContainer unlockedItemsDisplayTile;
    /**
     * Last thing the player clicked: an asset id, a "resource_" id or "andMore". getExtraParams
     * reads it for tracking.
     */
    String clickedAssetId;

    /**
     * Only stores the two levels; all layout waits for syncInitialization.
     */
    public XpPopUpAsync(Integer previousLevel, Level newLevel) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.XP_POPUP);
        this.prevLevel = previousLevel;
        this.newLevel = newLevel;
    }

    private void initializePopup(Level newLevel) {

        initializeBackgroundDecorations(newLevel.levelAnnouncer);
        initTitleAndCloseButton(UiText.LEVEL_UP.getText(), (int)AssetConfig.scale(365), (int)getWidth(), UiAsset.CLOSE_BUTTON,
                LabelStyleName.BOLD_52_CUSTOM_BROWN, true);

        KiwiGame.getSkin().useOrigFont = true;
        IntlLabel currentLevel = new IntlLabel(newLevel.level + "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        // Centers the number assuming about 40 units per digit: level 12 has two digits, so the
        // label starts at (width - scale(80)) / 2.
        currentLevel.setX((getWidth() - AssetConfig.scale(String.valueOf(newLevel.level).length() * 40))/2);
        currentLevel.setY((getHeight()/2 + AssetConfig.scale(65)));
        addActor(currentLevel);

    }

    private void initializeBackgroundDecorations(String levelAnnouncer) {

        //Rotating backgrounds
        addRotatingImage(this, 1, getWidth()/2, getHeight() - AssetConfig.scale(Config.XP_POPUP_LEVEL_TOP_PADDING));
        // An empty announcer falls back to the elephant artwork. The name builds the image path,
        // e.g. "ui/leveluppopup/elephant_levelup.png".
        levelAnnouncer = levelAnnouncer.equals("") ? "elephant" : levelAnnouncer;

        UiAsset elephantImage = new UiAsset("ui/leveluppopup/" + levelAnnouncer + "_levelup.png", 0, 0, 240, 200, false);
        TextureAssetImage levelElephant = new TextureAssetImage(elephantImage);
        levelElephant.setX(AssetConfig.scale(4));
        levelElephant.setY(getHeight() - elephantImage.getHeight());
        addActor(levelElephant);

        // This tile must exist before showUnlockedAssetsContainer adds rows to it, which is why
        // syncInitialization calls initializePopup first.
        unlockedItemsDisplayTile = new VerticalContainer(UiAsset.XP_LEVEL_UP_SCROLL);
        unlockedItemsDisplayTile.setX((getWidth() - UiAsset.XP_LEVEL_UP_SCROLL.getWidth())/2 - AssetConfig.scale(7));
        // Placed just below the announcer image, overlapping it by 6 scaled units.
        unlockedItemsDisplayTile.setY(levelElephant.getY() - UiAsset.XP_LEVEL_UP_SCROLL.getHeight() + AssetConfig.scale(6));
        addActor(unlockedItemsDisplayTile);

        particleEmitter emitter = new particleEmitter(getWidth()/2, getHeight() - AssetConfig.scale(Config.XP_POPUP_LEVEL_TOP_PADDING), 50, 0, 3);
        addActor(emitter);
    }

    /**
     * Fills the scroll tile with a title row and then either up to ten unlocked-asset tiles, plus
     * an optional "and N more" tile, or four resource tiles when no asset qualifies.
     */
    private void showUnlockedAssetsContainer(List<Asset> unlockedAssets) {

        IntlLabel unlockedItemsTitle = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class),true);
        IntlLabel unlockedItemsMoreTitle = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
        unlockedItemsDisplayTile.add(unlockedItemsTitle).top().expand().padTop(AssetConfig.scale(7));

        // Besides returning the list, getAssets writes the item count into the title and, past ten
        // items, the "and N more" text into the second label.
        List<Asset> assetList = getAssets(unlockedItemsTitle, unlockedAssets, 10,unlockedItemsMoreTitle);

        Container container = new Container();
        if (assetList.size() > 0) {
            populateUnlockedAssetList(assetList, container, unlockedItemsMoreTitle);
        } else {
            populateResourceIcons(container ,unlockedItemsTitle);
        }

        ScrollPane scroller = new ScrollPane(container);
        Cell cell = unlockedItemsDisplayTile.add(scroller);
        // Asset rows are sized for five unlocked-item tiles plus padding; the resource fallback is
        // sized for five reward backgrounds.
        if (assetList.size() > 0) {
            cell.prefWidth(UiAsset.LEVEL_UP_UNLOCKED_BG.getWidth() * 5 + AssetConfig.scale(35)).padBottom(AssetConfig.scale(27));
        }else {
            cell.prefWidth(UiAsset.BACKGROUND_REWARD.getWidth() * 5).padBottom(AssetConfig.scale(12));
        }
    }

    /**
     * Fallback used when no unlocked asset qualifies; it replaces the item-count title with the
     * quests message. Each tile's click reaches click with its resource widget id.
     */
    private void populateResourceIcons(Table container, IntlLabel unlockedItemsTitle){

        unlockedItemsTitle.setText(UiText.YOU_HAVE_UNLOCKED_EXCITING_QUESTS.getText());
        container.left();
        addResourceWidget(container, WidgetId.AXE_BUTTON, UiAsset.AXE_5_ITEMS);
        addResourceWidget(container, WidgetId.GOLD_BUTTON, UiAsset.GOLD_5_ITEMS);
        addResourceWidget(container, WidgetId.CHEER_BUTTON, UiAsset.SPIRIT_5_ITEMS);
        addResourceWidget(container, WidgetId.SILVER_BUTTON, UiAsset.SILVER_5_ITEMS);
    }

    /**
     * Builds one clickable reward tile with the icon at 75% scale centered in it: on each axis the
     * offset is (background size - icon size * 0.75) / 2, which is then scaled. Tiles are spaced
     * by a fifth of their width.
     */
    private void addResourceWidget(Table container, WidgetId widgetId, BaseUiAsset baseUiAsset){
        Container resourceWidget = new Container(UiAsset.BACKGROUND_REWARD, widgetId);
        resourceWidget.setListener(this);
        resourceWidget.addListener(getListener());
        resourceWidget.setTouchable(Touchable.enabled);

        TextureAssetImage textureAssetImage = new TextureAssetImage(baseUiAsset);
        textureAssetImage.setScale(0.75f);
        textureAssetImage.setX(AssetConfig.scale((resourceWidget.getWidth() -(textureAssetImage.getWidth()*textureAssetImage.getScaleX()))/2));
        textureAssetImage.setY(AssetConfig.scale(((resourceWidget.getHeight()-(textureAssetImage.getHeight()*textureAssetImage.getScaleY())) / 2)));
        resourceWidget.addActor(textureAssetImage);
        container.add(new TransformableContainer(resourceWidget)).padLeft(resourceWidget.getWidth() / 5);
    }

    /**
     * Skips assets in a bundle that is not live, and assets with no market texture, so fewer tiles
     * than the list size can appear.
     */
    private void populateUnlockedAssetList(List<Asset> assetList, Table container, IntlLabel unlockedItemsMoreTitle){
        for (Asset asset : assetList) {
            if ( !asset.isBundled() || ContentBundle.isLiveBundle(asset.bundleid)){
                TextureAsset textureAsset = asset.getMarketTextureAsset();
                if (textureAsset != null) {
                    UnlockedAssets unlockedAssets = new UnlockedAssets(asset, textureAsset);
                    container.add(new TransformableContainer(unlockedAssets)).padRight(AssetConfig.scale(7));
                }
            }
        }
        // getAssets fills this label only when more than maxCount items were found, so the "and
        // more" tile appears only then. Clicking it takes the HUD_MARKET_BUTTON case in click.
        if(unlockedItemsMoreTitle.getText().length()!=0)
        {
            Container andWidget = new Container(UiAsset.LEVEL_UP_UNLOCKED_BG, WidgetId.HUD_MARKET_BUTTON);
            andWidget.add(unlockedItemsMoreTitle).expand().padRight(AssetConfig.scale(5));
            andWidget.setListener(this);
            andWidget.addListener(getListener());
            andWidget.setTouchable(Touchable.enabled);
            container.add(new TransformableContainer(andWidget)).padRight(AssetConfig.scale(7));
        }
    }

    /**
     * Chooses which unlocked assets to display and sets both labels. Assets are bucketed by the
     * position of their category in CategoryList. Assets whose category is not listed, and
     * limited-edition premium assets that the market hides, are dropped and not counted. If at
     * most maxCount remain, the buckets are joined in category order. Otherwise one asset at a
     * time is taken from the end of each non-empty bucket in turn until maxCount are chosen, and
     * the result is sorted by category index. This gives every category a share before any
     * category gets a second.
     */
    private List<Asset> getAssets(IntlLabel unlockedLabel, List<Asset> unlockedAssets, int maxCount, IntlLabel unLockedMoreLabel){
        // This order is both the display order and the round-robin order; assets in an unlisted
        // category are never shown.
        final ArrayList<String> CategoryList = new ArrayList<String>();
        CategoryList.add("houses");
        CategoryList.add("townbldgs");
        CategoryList.add("boundhelpers");
        CategoryList.add("decorations");
        CategoryList.add("trees");
        CategoryList.add("crops");
        CategoryList.add("featured");
        CategoryList.add("specials");
        CategoryList.add("resources");
        CategoryList.add("resources");
        CategoryList.add("tournament_treasures");

        List<List<Asset>> BucketedUnlockedAssets = new ArrayList<List<Asset>>(CategoryList.size());

        for (int i=0; i<CategoryList.size();i++){
            BucketedUnlockedAssets.add(new ArrayList<Asset>());
        }

        int assetUnlocked = 0;
        for (Asset asset:unlockedAssets) {
            String categoryId = asset.getAssetCategory().id;
            if (asset.isLEPremiumAsset() && !KiwiGame.uiStage.market.isLEAssetToBeShown(asset)){
                continue;
            } else if ( !CategoryList.contains(categoryId)) {
                continue;
            } else {
                BucketedUnlockedAssets.get(CategoryList.indexOf(categoryId)).add(asset);
            }
            assetUnlocked ++;
        }

        // Counts only the assets that passed the filters above.
        unlockedLabel.setText(UiText.YOU_HAVE_UNLOCKED.getText() + " " + assetUnlocked + " " + UiText.ITEMS.getText());

        if (assetUnlocked <= maxCount){
            List<Asset> toReturn = new ArrayList<Asset>();
            for(int i = 0; i<CategoryList.size(); i++){
                toReturn.addAll(BucketedUnlockedAssets.get(i));
            }
            return toReturn;
        } else {
            // Example: 14 qualifying assets with maxCount 10 give "and 4 more".
            unLockedMoreLabel.setText(UiText.AND.getText() + " " + (assetUnlocked-maxCount) + " " + UiText.MORE_CAMEL_CASED.getText());
            Comparator<Asset> comparator = new Comparator<Asset>() {
                public int compare(Asset asset1, Asset asset2) {
                    String categoryId1 = asset1.getAssetCategory().id;
                    String categoryId2 = asset2.getAssetCategory().id;
                    return ((Integer)CategoryList.indexOf(categoryId1)).compareTo(CategoryList.indexOf(categoryId2));
                }
            };

            List<Asset> toReturn = new ArrayList<Asset>();
            // Each pass takes one asset from the end of every non-empty bucket. For example,
            // buckets of 6, 1 and 7 with maxCount 10 end up giving 5, 1 and 4.
            while(maxCount > 0) {
                for (int i = 0; i < BucketedUnlockedAssets.size() && maxCount > 0; i++) {
                    if (BucketedUnlockedAssets.get(i).size() > 0) {
                        Asset asset = BucketedUnlockedAssets.get(i).remove(BucketedUnlockedAssets.get(i).size() - 1);
                        if (!asset.isLEPremiumAsset() || KiwiGame.uiStage.market.isLEAssetToBeShown(asset)){
                            toReturn.add(asset);
                            maxCount--;
                        }
                    }
                }
            }
            // Collections.sort is stable, so within one category the pick order is kept.
            Collections.sort(toReturn, comparator);
            return toReturn;
        }
    }

    /**
     * Lays out the reward strip with one entry per resource whose total is not zero, then one per
     * special reward, using the item-id half of its "type#id" key.
     */
    private void showRewards(Map<DbResource.Resource, Integer> levelupRewards, Map<String, Integer> levelSpecialRewards) {

        IntlLabel rewardsLabel = new IntlLabel(IntlTranslation.getTranslation(UiText.REWARDS.getText()) + ":", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        rewardsLabel.setX(AssetConfig.scale(549));
        rewardsLabel.setY((getHeight() - AssetConfig.scale(97)));
        addActor(rewardsLabel);

        Table loTable = new Container();
        for (DbResource.Resource resource : levelupRewards.keySet()) {
            if (levelupRewards.get(resource) != 0) {
                Table resourceTable = new HappinessPopUpAsync.Rewards(resource, null, levelupRewards.get(resource), LabelStyleName.BOLD_14_CUSTOM_BROWN);
                loTable.add(resourceTable).padLeft(AssetConfig.scale(5));
            }
        }
        if (levelSpecialRewards != null) {
            for (String key : levelSpecialRewards.keySet()) {
                String[] ids = key.split("#", 2);
                Table specialreward = new HappinessPopUpAsync.Rewards(null, ids[1], levelSpecialRewards.get(key), LabelStyleName.BOLD_14_CUSTOM_BROWN);
                loTable.add(specialreward).padLeft(AssetConfig.scale(5));
            }
        }

        ScrollPane scrollRewards = new ScrollPane(loTable);
        scrollRewards.setX(AssetConfig.scale(473));
        scrollRewards.setY(getHeight() - UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getHeight() - AssetConfig.scale(152));
        // The height is rescaled from the pane's own height, and the width fits three reward
        // backgrounds plus 15 scaled units.
        scrollRewards.setHeight(AssetConfig.scale(scrollRewards.getHeight()));
        scrollRewards.setWidth(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth() * 3 + AssetConfig.scale(15));
        addActor(scrollRewards);
    }

    @Override
    public void stash(boolean animate) {
        RateAppPopupInternal.showRateAppPopUp(newLevel.level, null);
        super.stash(animate);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch((WidgetId)widgetId) {
            case CLOSE_BUTTON:
            case HAPPY_OKAY_BUTTON:
                if (Config.GOOGLE_PLUS_ENABLED) {
                    GooglePlusAppPopup.showGooglePlusAppPopUp(newLevel.level);
                }
                stash(widgetId.equals(WidgetId.CLOSE_BUTTON));
                // After dismissal, refreshes the market's level-up category items and requests a
                // level-up ad.
                KiwiGame.uiStage.market.addLevelUpCategoryItems();
                KiwiGame.deviceApp.fetchAd(AdPlacement.PLAYER_LEVELUP);
                break;
            case SOCIAL_SHARE_BUTTON:
                PublishData data = new PublishData();
                // Formats the news-feed text with the user's current XP level; the same level is
                // logged with the share event.
                data.messsage = new Utility.PlaceholderMessage(UiText.NEWS_FEED_MESSAGE_XP_LEVELUP.getText(), User.getLevel(DbResource.Resource.XP)).toString();
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                User.logFaceBookShareEvent("levelup", Integer.toString(User.getLevel(DbResource.Resource.XP)));
                break;
            case SOCIAL_SHARE_BUTTON2:
                data = new PublishData();
                // Uses the literal message "messenger" instead of the formatted feed text, and
                // logs the event under its own name.
                data.messsage = "messenger";
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                User.logFaceBookShareEvent("levelup_messenger", Integer.toString(User.getLevel(DbResource.Resource.XP)));
                break;
            case SILVER_BUTTON:
                if (widgetId.equals(WidgetId.SILVER_BUTTON)) {
                    clickedAssetId = "resource_silver";
                }
            case GOLD_BUTTON:
                if (widgetId.equals(WidgetId.GOLD_BUTTON)) {
                    clickedAssetId = "resource_gold";
                }
            case CHEER_BUTTON:
                if (widgetId.equals(WidgetId.CHEER_BUTTON)) {
                    clickedAssetId = "resource_cheer";
                }
            case AXE_BUTTON:
                if (widgetId.equals(WidgetId.AXE_BUTTON)) {
                    clickedAssetId = "resource_axe";
                }
                Shop.parentSource = "xp_popup";
            case HUD_MARKET_BUTTON:
                if (widgetId == WidgetId.HUD_MARKET_BUTTON) {
                    clickedAssetId = "andMore";
                }
                stash(true);
                KiwiGame.uiStage.activeModeHud.click(widgetId);
                break;
            default:
        }
    }

    @Override
    public Map<String, String> getExtraParams(boolean beingBookOpened) {
        Map<String, String> extraParams = new HashMap<String, String>();
        if (clickedAssetId != null) {
            if (!clickedAssetId.contains("resource_")) {
                extraParams.put("action_taken", "click_asset");
            } else {
                extraParams.put("action_taken", "click_resource");
            }
            extraParams.put("sub_category", clickedAssetId.replace("resource_", ""));
        }
        return extraParams;
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Only the close-button texture is declared as a required asset.
        setRequiredAsset(UiAsset.CLOSE_BUTTON.getAsset());
    }

    @Override
    public void onSuccess(Object result) {

        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run()                  {
                BaseSocialNetwork.onRequestFinish();
                stash(false);
            }
        }, true);
    }

    @Override
    public void onError(Exception error) {
        // If the login belongs to a different Facebook user, the method logs out of the network
        // the exception came from and then shows the wrong-account popup. Any other error only
        // finishes the request and leaves the popup open.
        if (error instanceof FacebookLoginHandler.DifferentUserException) {
            SocialNetwork.logout(SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException)error).networkSource.getName()), null);
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    BaseSocialNetwork.onRequestFinish();
                    FBWrongAccountLoginPopUp.getPopup();
                }
            }, true);
        } else {
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    BaseSocialNetwork.onRequestFinish();
                }
            }, true);
        }
    }

    @Override
    public void asyncInitialization() {

        User.setPreference("level",newLevel.level+"");
        if (KiwiGame.analyticsTracker != null && AdNetworkConfig.ANALYTICS_LEVEL_TRACKED.contains(newLevel.level)){
            KiwiGame.analyticsTracker.trackLevelUpgrade(newLevel.level);
        }
        // Walks each level gained: going from 4 to 7 loads levels 5, 6 and 7 and adds their
        // rewards together.
        for (int level=1 ; level<=newLevel.level - prevLevel; level++){

            Level intermediateLevel = AssetHelper.getLevelObject(prevLevel + level, DbResource.Resource.XP);
            for(LevelReward reward: intermediateLevel.getRewards()){
                if (reward.quantity > 0){
                    UserAsset.BoostData boost = UserAsset.getBoost(reward.getResource());
                    int rewardEarned =  reward.quantity;
                    // A boost that has not expired adds amount percent, multiplied before the
                    // integer division: quantity 50 with a 20% boost earns 50 + 50*20/100 = 60.
                    if (boost!= null && boost.endTime > Utility.getCurrentEpochTimeOnServer()){
                        rewardEarned += reward.quantity * boost.amount/100;
                    }

                    if(levelUpRewards.containsKey(reward.getResource())) {
                        levelUpRewards.put(reward.getResource(), levelUpRewards.get(reward.getResource()) + rewardEarned);
                    }else  {
                        levelUpRewards.put(reward.getResource(), rewardEarned);
                    }
                }
            }

            for(LevelSpecialReward reward : intermediateLevel.getSpecialRewards()){
                // Only the inventorycollectable collectable is gathered; other special rewards are
                // neither shown nor granted here.
                if ( reward.itemType.equals("collectable") && reward.itemId.equals("inventorycollectable")){
                    if ( reward.quantity > 0) {
                        int rewardQuantity = reward.quantity;
                        String key = reward.itemType + "#" + reward.itemId;
                        if (levelSpecialRewards.get(key) != null) {
                            rewardQuantity += levelSpecialRewards.get(key);
                        }
                        levelSpecialRewards.put(key, rewardQuantity);
                    }
                }
            }
        }
        unlockedAssets = AssetHelper.getUnlockedAssets(newLevel.level);
    }

    @Override
    public void syncInitialization() {
        initializePopup(newLevel);
        showRewards(levelUpRewards,levelSpecialRewards);
        showUnlockedAssetsContainer(unlockedAssets);

        //Start pending downloads
        UserDownloads.asyncInitPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
        TradeActor.clearLevelUpDependentMaps();

        // Sends both current levels as "happinessLevel,xpLevel" together with the summed rewards,
        // then adds those rewards to the local counts.
        String levelsMap = User.currentLevelMap.get(DbResource.Resource.HAPPINESS).level + "," + User.currentLevelMap.get(DbResource.Resource.XP).level;
        ServerApi.takeAction(ServerAction.LEVEL_UPDATE, levelsMap, DbResource.Resource.XP.getAbsoluteName(), newLevel.level, levelUpRewards, true);
        User.updateResourceCount(levelUpRewards);

        for(String key : levelSpecialRewards.keySet()){
            String[] ids = key.split("#",2);
            String collectableId = ids[1];
            String itemType = ids[0];
            // Skips any collectable the user has no entry for. The new total is written to the
            // user's map and sent to the server together with the amount earned.
            if ( itemType.equals("collectable") && User.getCollectables().containsKey(collectableId)){
                int count = User.getCollectableCount(collectableId);
                int earned = levelSpecialRewards.get(key) == null ? 0 : levelSpecialRewards.get(key);
                Map<String, Integer> curCollectables = User.getCollectables();
                curCollectables.put(collectableId, count + earned);
                ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, collectableId, earned, count + earned, null, true, null);
            }
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(SocialErrors socialError) {
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
            }
        }, true);
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    protected void initializeDefaultLayout() {

    }

    /**
     * Clickable tile for one unlocked asset, showing its market texture at half size.
     */
    private class UnlockedAssets extends VerticalContainer{
        TextureAssetImage texImage;
        Asset asset;

        public UnlockedAssets (Asset asset, TextureAsset texImg) {
            super(UiAsset.LEVEL_UP_UNLOCKED_BG, WidgetId.XP_POPUP_ASSET);
            texImage = new MarketTextureAssetImage(texImg);
            texImage.setScaleX(0.50f);
            texImage.setOriginX(AssetConfig.scale(15));
            texImage.setScaleY(0.50f);
            texImage.setOriginY(AssetConfig.scale(30));
            this.asset = asset;
            addActor(texImage);
            setListener(this);
            addListener(getListener());
            setTouchable(Touchable.enabled);
        }

        @Override
        public void click(IWidgetId widgetId){
            switch ((WidgetId)widgetId) {
                case XP_POPUP_ASSET:
                    XpPopUpAsync.this.clickedAssetId = asset.id;
                    if (ShopItem.checkAndShowEnoughHappiness(asset)){
                        return;
                    } else if (JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")){
                        return;
                    } else{
                        asset.startPurchase();
                        XpPopUpAsync.this.stash(true);
                    }
                    break;
                default:
            }
        }
    }
}
