/*
 * Builds and drives the clickable icon for one quest in the quest queue. The icon is a Container
 * holding an icon group (background plus image button), an arrow group with a localized label, and
 * an optional banner group that sits behind the icon. The constructor picks the background and
 * image from the quest's kind and seen state, then starts the arrow animation for unseen quests
 * and adds any banner. While the quest is special, act() moves it through its timed statuses each
 * frame. click() opens the popup that matches the status, then marks the quest seen and stops any
 * animation. Backgrounds are cached in a static map shared by all icons until disposeOnFinish()
 * clears it.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.TeamChallengeNotifications;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpFactory;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.drawables.CoreTextureRegionDrawable;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.HashMap;
import java.util.Map;

public class QuestIcon extends Container implements IClickListener, ActionCompleteListener{
    private CustomSkin skin;
    private ImageButton iconButton;
    Image arrowImage;
    Label arrowLabel;
    private Group bannerGroup;
    private TextureAssetImage banner;
    public TextureAssetImage lockImage;
    /**
     * Holds the icon button and carries the wiggle animation, so scale and rotation apply to the
     * button without moving the arrow or banner.
     */
    private ActionGroup iconGroup = new ActionGroup();
    /**
     * Holds the arrow image and its label; it is made non-touchable in addArrow so taps over the
     * arrow don't trigger the icon.
     */
    private ActionGroup arrowGroup = new ActionGroup();
    private Action moveAction;
    private Action arrowAction;
    /**
     * One of MOVE, ARROW or NONE; onActionCompleted reads it to decide whether the finished action
     * was the arrow or the wiggle.
     */
    private int animationType;
    Quest quest;
    /**
     * NEW and PROGRESS are the localized label texts; startArrowAnimation compares the current
     * label against them to choose an endless or a five-cycle arrow loop.
     */
    public final String NEW = UiText.QUEST_NEW.getText();
    public final String PROGRESS = UiText.QUEST_PROGRESS.getText();
    private float MOVE_ANIMATION_TIME = 0.25f;
    private float ARROW_ANIMATION_TIME = 0.25f;
    /**
     * With 0, each arrow cycle moves only horizontally: +50 then -50, ending where it started.
     */
    private int VERTICAL_DISTANCE = 0;
    private long currentEpochTime = 0;
    public final static int MOVE = 0;
    public final static int ARROW = 2;
    public final static int NONE = 3;

    /**
     * Background cache keyed by the lowercase location name, or by the static location name for
     * STATIC quests; shared by every icon and emptied only by disposeOnFinish.
     */
    private static Map<String, UiAsset> locationQuestIconMap = new HashMap<String, UiAsset>();
    
    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }
    
    public static String questFbBanner = "ui/quest/bundled_quests/questbannerfb.txt";
    
    /**
     * Steps run in this order because startNewAnimation needs the arrow group and label that
     * addArrow creates, and the banners added last are placed relative to the icon group that is
     * already added.
     */
    public QuestIcon(Quest quest, Skin skin) {
        this.quest = quest;
        this.skin = (CustomSkin)skin;
        this.setListener(this);
        // The fourth style argument is the image-up drawable, so an unseen quest first shows its
        // announcer icon over the location background; the branches below replace it with the
        // quest icon or the asset-sale image.
        ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle(getQuestIconBackground().getDrawable(),
            null, 
            null,
            (this.quest.getAnnouncerIconAsset().getDrawable()),
            null,
            null);
        iconButton = new ImageButton(imageButtonStyle);
        WidgetId name = WidgetId.QUEST_ICON;
        if(quest.isChallengeQuest())name = WidgetId.CHALLENGE_ICON;
        iconButton.setName(name.getName());
        if (this.getListener() != null) {
            iconButton.addListener(this.getListener());
        }
        // Registered under QUEST_ICON even when the button's name is CHALLENGE_ICON; the name set
        // above and this id differ for challenge quests.
        this.register(WidgetId.QUEST_ICON, iconButton);
            
        iconGroup.addActor(iconButton);
        iconGroup.setWidth(UiAsset.QUEST_ICON_BG.getWidth());
        iconGroup.setHeight(AssetConfig.scale(Config.QUEST_ICON_IMAGE_HEIGHT));
        setRequiredAsset(getQuestIconBackground().getAsset());
        setRequiredAsset(this.quest.getAnnouncerIconAsset().getAsset());
        
        add(iconGroup);
        // Total width is the background width plus one and a half arrow-group widths, leaving room
        // for the arrow that setArrowGroupPos places at twice the background width.
        this.setWidth(UiAsset.QUEST_ICON_BG.getWidth() + AssetConfig.scale(Config.ARROW_GROUP_WIDTH *3/ 2));
        this.setHeight(AssetConfig.scale(62f));
        addArrow();
        if (quest.isAssetSaleQuest()) {
            setIconForAssetSaleQuest();
        } else if (this.quest.isSeen()) {
            iconButton.getStyle().imageUp = this.quest.getIconAsset().getDrawable();
            setRequiredAsset(this.quest.getIconAsset().getAsset());
        } else {
            startNewAnimation();
        }
        // Special quests hide the arrow group right after it may have been shown by
        // startNewAnimation, so they never show the NEW arrow.
        if(this.quest.isSpecialQuest()) {
            arrowGroup.setVisible(false);
        }
        populateSpecialAttributesifAny();
    }
    
    /**
     * Asset-sale quests, and special non-challenge quests that are PRE_ACTIVATED or ACTIVATED,
     * always get the limited-event background. Other quests use the cached background for their
     * location. A location with an empty prefix maps to QUEST_ICON_BG; any other prefix builds the
     * path QUEST_ICON_PATH + prefix + QUEST_ICON_NAME and caches it on first use.
     */
    private UiAsset getQuestIconBackground() {
        if (quest.isAssetSaleQuest() || (!quest.isChallengeQuest() && quest.isSpecialQuest() && (quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) || quest.getStatus().equals(QuestStatus.ACTIVATED)))) {
            return UiAsset.QUEST_ICON_LE_BG;
        }
        GameLocation gameLocation = GameLocation.getSupportedGameLocation(quest);
        UiAsset asset =locationQuestIconMap.get(gameLocation.name().toLowerCase());
        // STATIC locations ignore the cache lookup and always rebuild the asset, because the image
        // depends on the first task's target rather than on the location alone.
        if(gameLocation.equals(GameLocation.STATIC)){
            asset = getStaticLocationBackground(gameLocation);
        }
        
        if(asset == null){
            String questIconPath = Config.QUEST_ICON_PATH + gameLocation.getPrefixWithoutUnderScore() + Config.QUEST_ICON_NAME;
            if(gameLocation.getPrefixWithoutUnderScore().equals(""))
                asset = UiAsset.QUEST_ICON_BG;
            else asset = new UiAsset(questIconPath, 0, 0, 76, 72, false);
            locationQuestIconMap.put(gameLocation.name().toLowerCase(), asset);
        }
        return asset;
    }

    /**
     * Chooses the background from the first quest task's activity target. With no tasks, no
     * activity task, or a null target, it uses the plain QUEST_ICON_PATH + QUEST_ICON_NAME path
     * and caches it under the location name. Otherwise it inserts "loc_" plus the static location
     * name into the path and caches the result under that name.
     */
    private UiAsset getStaticLocationBackground(GameLocation gameLocation) {
        if(quest.getQuestTasks().size() > 0 && quest.getQuestTasks().get(0).activityTask != null){
            String targetId = quest.getQuestTasks().get(0).activityTask.getTargetId();
            
            if(targetId == null){
                String questIconPath = Config.QUEST_ICON_PATH + Config.QUEST_ICON_NAME;
                UiAsset asset = new UiAsset(TextureAsset.get(questIconPath, 0, 0, 86, 78, false));
                locationQuestIconMap.put(gameLocation.name().toLowerCase(), asset);
                return asset;
            }else{
                String locName = gameLocation.getStaticLocationName(targetId);
                String questIconPath = Config.QUEST_ICON_PATH + "loc_"+locName + Config.QUEST_ICON_NAME;
                UiAsset asset = new UiAsset(TextureAsset.get(questIconPath, 0, 0, 86, 78, false));
                locationQuestIconMap.put(locName, asset);
                return asset;
            }
            
        }else{
            String questIconPath = Config.QUEST_ICON_PATH + Config.QUEST_ICON_NAME;
            UiAsset asset = new UiAsset(TextureAsset.get(questIconPath, 0, 0, 86, 78, false));
            locationQuestIconMap.put(gameLocation.name().toLowerCase(), asset);
            return asset;
        }
    }

    /**
     * At most one kind of banner is added, and the checks run in priority order: bundled first,
     * then the Facebook banner, then the status-based banners, which only special quests get. A
     * limited-time banner also needs the quest to be visible.
     */
    private void populateSpecialAttributesifAny() {
        if(quest.isBundledQuest()){
            addSpecialQuestBanner();
            return;
        }else if(quest.showFBbanner()){
            addFBQuestBanner(questFbBanner);
            return;
        }
        
        if(!quest.isSpecialQuest())return;
        
        if(quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) || quest.getStatus().equals(QuestStatus.ACTIVATED)){
            if(quest.isVisible()) addLimitedTimeBanner();
        }else if(quest.getStatus().equals(QuestStatus.USER_EXPIRED) || quest.getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY)){
            addExpiredBanner();
            return;
        }else if(quest.isAssetSaleQuest() && quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED)){
            if(quest.isVisible()) addLimitedTimeBanner();
        }
    }

    /**
     * Builds the arrow group once: the arrow image, plus a 98 by 62 scaled container holding the
     * label with bottom and left padding so the text sits on the arrow. The group starts hidden,
     * and startArrowAnimation shows it.
     */
    private void addArrow() {
        arrowGroup.setWidth(AssetConfig.scale(Config.ARROW_GROUP_WIDTH));
        arrowGroup.setHeight(AssetConfig.scale(62f));
        setArrowGroupPos();
        
        TextureAssetImage actor = new TextureAssetImage(UiAsset.QUEST_ARROW);
        arrowImage = actor;
        arrowGroup.addActor(actor);
        arrowGroup.setTouchable(Touchable.disabled);
        
        Container arrowContainer = new Container(AssetConfig.scale(98f), AssetConfig.scale(62f));
        skin.useOrigFont = true;
        Label.LabelStyle arrowLabelStyle = skin.getStyle(LabelStyleName.BOLD_14_WHITE, false);
        arrowContainer.add(arrowLabel = new IntlLabel(NEW, arrowLabelStyle)).padBottom(AssetConfig.scale(25f)).padLeft(AssetConfig.scale(14f));
        arrowGroup.addActor(arrowContainer);
        arrowGroup.setVisible(false);
        this.addActor(arrowGroup);
    }
    
    /**
     * Restores the arrow's resting x position; resetDimensions calls it because clearing an arrow
     * action halfway through a +50 move would otherwise leave the group shifted.
     */
    private void setArrowGroupPos(){
        arrowGroup.setX(UiAsset.QUEST_ICON_BG.getWidth()*2);
        arrowGroup.setY(0);
    }
    
    /**
     * Before the normal layout, places the banner at twice the background width minus 10 scaled
     * units and centres it on the icon group's height. For statuses other than PRE_ACTIVATED and
     * ACTIVATED, such as the expired banner, it drops the banner a further 10 scaled units.
     */
    @Override
    public void layout() {
        if (banner != null) {
            if(quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) || quest.getStatus().equals(QuestStatus.ACTIVATED)){
                bannerGroup.setX(UiAsset.QUEST_ICON_BG.getWidth()*2 - AssetConfig.scale(10f));
                bannerGroup.setY( (iconGroup.getHeight() - bannerGroup.getHeight()) / 2f);
            }else{
                bannerGroup.setX(UiAsset.QUEST_ICON_BG.getWidth()*2 - AssetConfig.scale(10f));
                bannerGroup.setY( (iconGroup.getHeight() - bannerGroup.getHeight()) / 2f - AssetConfig.scale(10f));
            }
        }
        super.layout();
    }
    
    @Override
    public void click(IWidgetId id) {
        PopUp expiredQuestPopUp;
        switch (quest.getStatus()) {
        case PRE_ACTIVATED:
            if(quest.isChallengeQuest()){
                ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
                if (activeModeHud != null && activeModeHud.challengeHud != null) {
                    activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
                }
            }else{
                PopupGroup.getInstance().addPopUp(new LimitedTimeQuestPopUp(quest));
            }
            break;
        case PRE_ACTUAL_START:
        case ACTUAL_EXPIRED:
            // A quest not yet started or already fully expired has nothing to show, so a tap
            // removes the icon from the stage.
            this.addAction(Actions.removeActor(), null);
            break;
        case ACTIVATED:
        case FORCE_ACTIVATED:
                if (quest.isAssetSaleQuest()) {
                    ASSeries.onQuestIconClick(quest);
                    return;
                } else if (quest.isChallengeQuest()){
                    ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
                    if (activeModeHud != null && activeModeHud.challengeHud != null) {
                        activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
                    }
                }else if (quest.questLockStatus &&  quest.isLockedQuest()) {
                    PopUpFactory.getPopUp(quest);
               }else{
                    if(quest.isFirstSpecialQuest() && !quest.isSeen()){
                        PopupGroup.getInstance().addPopUp(new LimitedTimeQuestPopUp(quest));
                    }
                    // This runs before markQuestAsSeen at the end of click, so an unseen quest
                    // still gets its intro popup instead of the task popup.
                    addQuestIntroPopup();
                }
                break;
        case USER_EXPIRED:
            expiredQuestPopUp = new ExpiredQuestPopUp(quest, this);
            PopupGroup.getInstance().addPopUp(expiredQuestPopUp);
            break;
        case READY_FOR_ACTUAL_EXPIRY:
            expiredQuestPopUp = new ExpiredQuestPopUp(quest, this);
            PopupGroup.getInstance().addPopUp(expiredQuestPopUp);
            break;
        default:
        }
        if(!quest.isSeen() && !quest.isAssetSaleQuest()){
            markQuestAsSeen();
        }
        stopAnimation();
    }
    
    /**
     * An unseen quest gets its special intro popup if it has one, or else its regular intro; a
     * seen quest goes straight to its task list.
     */
    public void addQuestIntroPopup() {
        if (!quest.isSeen()) {
            if (quest.hasSpecialIntroPopUp()) {
               LimitedTimeQuestIntro specialQuestWelcomePopUp = new LimitedTimeQuestIntro(quest);
               PopupGroup.getInstance().addPopUp(specialQuestWelcomePopUp);
            } else {
                quest.getQuestUI().showQuestIntroPopup();
            }
        } else {
            quest.getQuestUI().showQuestTaskPopup();
        }
    }
    
    /**
     * Replaces the announcer image with the quest's own icon, or with the current asset-sale
     * image, registers it as required, and records the quest as seen for the user. Does nothing if
     * the quest is already seen.
     */
    private void markQuestAsSeen(){
        if(!quest.isSeen()){
            if (quest.isAssetSaleQuest()) {
                setIconForAssetSaleQuest();
            } else {
                iconButton.getStyle().imageUp = quest.getIconAsset().getDrawable();
                setRequiredAsset(quest.getIconAsset().getAsset());
                quest.getIconAsset().getAsset().setAsInDisposableAsset();
            }
            User.addToSeenQuests(quest);
        }
    }
    
    /**
     * Shows the image for the series' current quest, looked up through ASSeries by this quest's
     * id, so refreshing after the series moves on changes the picture.
     */
    public void setIconForAssetSaleQuest() {
        ASSeries aSeries = ASSeries.getInstance(quest.id);
        TextureAsset currentQuestImage = ASSeries.getImage(aSeries.getCurrentQuest());
        iconButton.getStyle().imageUp = new CoreTextureRegionDrawable(currentQuestImage);
        setRequiredAsset(currentQuestImage);
        currentQuestImage.setAsInDisposableAsset();
    }
    
    /**
     * Static entry point that reaches this icon through the quest's UI, for callers that hold only
     * the quest.
     */
    public static void refreshIconForQuestSeries(Quest quest) {
        quest.getQuestUI().getQuestIconUI().setIconForAssetSaleQuest();
    }
    
    /**
     * Five cycles of four 0.25 s steps make a 5 s wiggle. The vertical moves -2, +2, +2, -2 sum to
     * zero, so each cycle ends at the starting position, while rotation swings between 4 and -4
     * degrees and vertical scale between 1.1 and 0.9. When it completes, onActionCompleted resets
     * scale and rotation.
     */
    public void startMoveAnimation(){
        animationType = MOVE;
        moveAction = Actions.repeat(5 , Actions.sequence(
                Actions.parallel(Actions.moveBy(0, -2f, MOVE_ANIMATION_TIME), Actions.rotateTo(4f, MOVE_ANIMATION_TIME), Actions.scaleTo(1f, 1.1f, MOVE_ANIMATION_TIME)), 
                Actions.parallel(Actions.moveBy(0, 2f, MOVE_ANIMATION_TIME), Actions.rotateTo(-4f, MOVE_ANIMATION_TIME), Actions.scaleTo(1f, 0.9f, MOVE_ANIMATION_TIME)), 
                Actions.parallel(Actions.moveBy(0, 2f, MOVE_ANIMATION_TIME), Actions.rotateTo(-4f, MOVE_ANIMATION_TIME), Actions.scaleTo(1f, 1.1f, MOVE_ANIMATION_TIME)), 
                Actions.parallel(Actions.moveBy(0, -2f, MOVE_ANIMATION_TIME), Actions.rotateTo(4f, MOVE_ANIMATION_TIME), Actions.scaleTo(1f, 0.9f, MOVE_ANIMATION_TIME))));
        iconGroup.addAction(moveAction, this);
    }
    
    /**
     * Shows the arrow and loops it: squash to 0.6 wide, restore, slide 50 right, slide back, 1 s
     * per cycle. A NEW label loops forever, so only click or stopAnimation ends it. A PROGRESS
     * label runs 5 cycles, and its completion hands over to the wiggle through onActionCompleted.
     * Nothing starts while a forced guided task is active.
     */
    public void startArrowAnimation(){
        if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) return;
        animationType = ARROW;
        arrowGroup.setVisible(true);
        String labelText = arrowLabel.getText().toString();
        if(labelText.equals(NEW)) {
            arrowAction = Actions.forever(Actions.sequence( Actions.scaleTo(0.6f, 1f, ARROW_ANIMATION_TIME), Actions.scaleTo(1f, 1f, ARROW_ANIMATION_TIME),Actions.moveBy(50f, VERTICAL_DISTANCE, ARROW_ANIMATION_TIME), Actions.moveBy(-50f, -VERTICAL_DISTANCE, ARROW_ANIMATION_TIME)));
        } else if(labelText.equals(PROGRESS)) {
            arrowAction = Actions.repeat(5, Actions.sequence( Actions.scaleTo(0.6f, 1f, ARROW_ANIMATION_TIME), Actions.scaleTo(1f, 1f, ARROW_ANIMATION_TIME),Actions.moveBy(50f, VERTICAL_DISTANCE, ARROW_ANIMATION_TIME), Actions.moveBy(-50f, -VERTICAL_DISTANCE, ARROW_ANIMATION_TIME)));
        }
        arrowGroup.addAction(arrowAction, this);
    }
    
    private void startNewAnimation() {
        startArrowAnimation();
    }
   
    /**
     * Sets the label before restarting, so startArrowAnimation picks the five-cycle PROGRESS loop.
     * stopAnimation also clears an endless NEW loop that may still be running.
     */
    public void startProgressAnimation() {
        arrowLabel.setText(PROGRESS);
        stopAnimation();
        startArrowAnimation();
        markQuestAsSeen();
    }
    
    /**
     * Clears actions on both groups and then restores scale, rotation and arrow position, since
     * clearing alone leaves actors in whatever mid-animation state they were in.
     */
    private void stopAnimation() {
        iconGroup.clearActions();
        arrowGroup.clearActions();
        resetDimensions();
    }
    
    private void resetDimensions() {
        animationType = NONE;
        iconGroup.setScaleX(1);
        iconGroup.setScaleY(1);
        iconGroup.setRotation(0);
        setArrowGroupPos();    
        arrowGroup.setScaleX(1);
        arrowGroup.setScaleY(1);
        arrowGroup.setVisible(false);
    }
  
    public void restartArrowAnimation() {
        stopAnimation();
        startArrowAnimation();
    }

    
    /**
     * For special quests, checks the server epoch time each frame and advances the status.
     * PRE_ACTIVATED becomes ACTIVATED once userStartTime is reached. ACTIVATED ends at
     * userEndTime: a zero delta end time expires it at once and drops it from the queue, otherwise
     * it shows the expired banner and becomes USER_EXPIRED. USER_EXPIRED immediately schedules
     * actual expiry, and READY_FOR_ACTUAL_EXPIRY expires once that time passes.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (quest.isSpecialQuest()) {
            currentEpochTime = Utility.getCurrentEpochTimeOnServer();
            switch (quest.getStatus()) {
            case PRE_ACTIVATED:
                if (currentEpochTime - quest.getSpecialTime("userStartTime") >= 0) {
                    quest.setStatus(QuestStatus.ACTIVATED, true);
                    quest.activate(false);
                    if(quest.isChallengeQuest()){
                        TeamChallenge.onChallengeActivation(quest, false);
                    }
                }
                break;
            case ACTIVATED:
                if (currentEpochTime - quest.getSpecialTime("userEndTime") >= 0) {
                    if(quest.isChallengeQuest()){
                        TeamChallenge.onChallengeTimeCompletion(quest);
                        TeamChallengeNotifications.getInstance().getTeamChallengeNotifications(false);
                        TeamChallengeNotifications.getInstance().refreshTeamChallenges = false;
                    }
                    // With no grace period (delta end time 0), the quest skips the user-expired
                    // stage and leaves the active quest list immediately.
                    if (quest.getDeltaEndTime() == 0) {
                        quest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
                        Quest.removeFromActiveQuests(quest);
                        QuestUI.populateQuestQueueUIStatic();
                    } else {
                        addExpiredBanner();
                        quest.setStatus(QuestStatus.USER_EXPIRED, true);
                    }
                }
                break;
            case USER_EXPIRED:
                startActualExpiryTimer();
                break;
            case READY_FOR_ACTUAL_EXPIRY:
                if (currentEpochTime - quest.actualExpiryTime >= 0) {
                    setQuestExpired();
                }
                break;
            case FORCE_ACTIVATED:
                // Applies only when lastTime has been set (positive) and the server time is past
                // it; the featured market category is rebuilt and the asset-sale series is told
                // the quest ended.
                if (quest.lastTime > 0 && currentEpochTime > quest.lastTime){
                    KiwiGame.uiStage.market.rePopulateCategory(StringUtils.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
                    ASSeries.onQuestActualExpiry(quest);
                    QuestUI.populateQuestQueueUIStatic();
                }
            default:
                break;
            }
        }
    }
    
    /**
     * Quietly closes any open expired-quest popup so it can't act on a quest that is gone, then
     * marks the quest ACTUAL_EXPIRED, force-completes it and rebuilds the quest queue.
     */
    public void setQuestExpired() {
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.EXPIRED_QUEST_POPUP);
        if(popUp != null) {
            popUp.stash(false);
        }
        ASSeries.onQuestActualExpiry(quest);
        quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
        quest.forceComplete(true);
        QuestUI.populateQuestQueueUIStatic();
    }

    /**
     * For FORCE_ACTIVATED, the banner is removed and the five-cycle progress arrow plays before
     * the status changes. The status is set with false as its second argument, while act() passes
     * true.
     */
    public void changeLocalState(QuestStatus status) {
        if (status.equals(QuestStatus.FORCE_ACTIVATED)) {
            bannerGroup.remove();
            arrowGroup.setVisible(true);
            startProgressAnimation();
        }
        quest.setStatus(status, false);
    }
    
    /**
     * Challenge quests use the challenge banner and other quests use animation type 8. A regular
     * special quest takes characters 2 to 4 of its id as a number, so an id with "012" there gives
     * 12. GameParameter.specialBannerLE has the form name:number; if the number equals that index
     * and the named file exists, the banner is that name plus ".txt". Otherwise the index wraps
     * onto numbered banners 1 to NUM_FLAGS: with NUM_FLAGS 5, index 12 gives (12+5)%5+1 = 3.
     */
    public void addLimitedTimeBanner() {
        String bannerAsset; 
        int animType ;
        if(quest.isChallengeQuest()){
            bannerAsset = Config.QUEST_SPECIAL_FOLDER + "bannerchallenge.txt";
            animType = 4;
        }else{
            if(quest.isAssetSaleQuest()){
                bannerAsset = Config.QUEST_SPECIAL_FOLDER + "expedition.txt";
            }else{
                int index = Integer.parseInt(quest.id.substring(2, 5));
                
                String[] banners;
                if(GameParameter.specialBannerLE != null && !GameParameter.specialBannerLE.equals("") &&  
                        ((Integer.parseInt((banners = GameParameter.specialBannerLE.split(":"))[1])) == index)) {
                    bannerAsset = Config.QUEST_SPECIAL_FOLDER + (banners[0]) + ".txt";
                }else {
                    bannerAsset = "";
                }
                if(bannerAsset.equals("") || !TextureAsset.exists(bannerAsset)) {
                    index = index +  Config.NUM_FLAGS;
                    index = index % Config.NUM_FLAGS;
                    index = index+1;
                    bannerAsset = Config.QUEST_LIMITED_BANNER + "_"+index + ".txt";
                } 
            }
            animType = 8;
        }
        
        addBanner(SpriteAsset.get(bannerAsset, null, 0, 0, animType, false));
        bannerGroup.setScaleX(0.5f);
        bannerGroup.setWidth(AssetConfig.scale(160f));
        bannerGroup.setHeight(AssetConfig.scale(53f));
        // Inserting before the icon group draws the banner underneath the icon rather than over
        // it.
        addActorBefore(iconGroup, bannerGroup);
        invalidate();
    }

    
    /**
     * Hides the arrow, then swaps in the expired banner, using the special folder's image for
     * asset-sale quests. It is full width on the x axis and shorter than the limited-time banner,
     * and layout places it lower.
     */
    private void addExpiredBanner(){
        arrowGroup.setVisible(false);
        String bannerAsset = Config.QUEST_EXPIRED_BANNER;
        if(quest.isAssetSaleQuest()) {
            bannerAsset = Config.QUEST_SPECIAL_FOLDER + "expired.txt";
        }
        addBanner(SpriteAsset.get(bannerAsset, null, 0, 0, 7, false));
        bannerGroup.setScaleX(1f);
        bannerGroup.setWidth(AssetConfig.scale(86f));
        bannerGroup.setHeight(AssetConfig.scale(10f));
        addActorBefore(iconGroup, bannerGroup);
        invalidate();
    }
    
    private void addSpecialQuestBanner(String asset){
        addBanner(SpriteAsset.get(Config.QUEST_SPECIAL_BANNER, null, 0, 0, 8, false));
        bannerGroup.setScaleX(0.5f);
        bannerGroup.setWidth(AssetConfig.scale(160f));
        bannerGroup.setHeight(AssetConfig.scale(53f));
        addActorBefore(iconGroup, bannerGroup);
        invalidate();
    }
    private void addFBQuestBanner(String asset){
        addBanner(SpriteAsset.get(questFbBanner, null, 0, 0, 8, false));
        bannerGroup.setScaleX(0.7f);
        bannerGroup.setWidth(AssetConfig.scale(160f));
        bannerGroup.setHeight(AssetConfig.scale(53f));
        addActorBefore(iconGroup, bannerGroup);
        invalidate();
    }
    private void addSpecialQuestBanner(){
        addSpecialQuestBanner(Config.QUEST_SPECIAL_BANNER);
    }
    
    /**
     * Keeps one banner image and one banner group per icon. A later banner, such as the expired
     * one replacing the limited-time one, changes only the image's asset instead of adding a
     * second actor.
     */
    private void addBanner(SpriteAsset spriteAsset) {
        if (banner == null) {
            banner = new TextureAssetImage(spriteAsset);
        } else {
            banner.setAsset(spriteAsset);
        }
    
        if (bannerGroup == null) {
            bannerGroup = new Group();
            bannerGroup.addActor(banner);
        } else {
            bannerGroup.addActor(banner);
        }
    }
    
 
    /**
     * Runs its body only while the status is USER_EXPIRED, then moves the quest to
     * READY_FOR_ACTUAL_EXPIRY, so act() schedules it just once. Expiry is the later of userEndTime
     * plus the delta and now plus half the delta: end 1000, delta 600 and now 1500 give max(1600,
     * 1800) = 1800. The result is stored locally and sent to the server.
     */
    public void startActualExpiryTimer() {
        if (quest.getStatus().equals(QuestStatus.USER_EXPIRED)) {
            quest.setStatus(QuestStatus.READY_FOR_ACTUAL_EXPIRY ,false);
            long expiryTime = Math.max(quest.getSpecialTime("userEndTime") + quest.getDeltaEndTime(), Utility.getCurrentEpochTimeOnServer() + quest.getDeltaEndTime()/2);
            quest.actualExpiryTime = expiryTime;
            ServerApi.takeAction(ServerAction.QUEST_ACTUAL_EXPIRY_TIME, quest, expiryTime, true);
        }
    }
    
    /**
     * Empties the shared background cache so the next icon built rebuilds its background asset.
     */
    public static void disposeOnFinish() {
        locationQuestIconMap.clear();
    }

    public void removeLockImage() {
        if(lockImage != null) lockImage.remove();
    }

    @Override
    public void onActionCompleted(Action action) {
        if(animationType == ARROW){
            arrowGroup.setVisible(false);
            startMoveAnimation();
        }else{
            resetDimensions();
        }
    }

}
