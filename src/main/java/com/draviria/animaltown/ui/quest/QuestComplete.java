/*
 * Builds the popup shown when a quest is completed: a flare graphic, the announcer portrait beside
 * the translated quest name and completion text, and a tile that lists the rewards with their
 * quantities inside a horizontal scroll pane. The constructor builds every actor up front, and
 * layout() repositions the announcer group on each layout pass before handing over to the
 * superclass. The two share buttons publish to Facebook through SocialNetwork with this popup as
 * the response listener, and each social callback posts BaseSocialNetwork.onRequestFinish()
 * through KiwiGame.setRunnable. Closing stashes the popup, may fetch an ad depending on a stored
 * counter, offers a rate-app prompt and activates the dependent quest.
 */
package com.draviria.animaltown.ui.quest;

import static com.draviria.core.assets.AssetConfig.scale;

import com.draviria.core.assets.AssetConfig;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.RateAppPopupInternal;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

/**
 * Acts as its own click listener for the share and close buttons, and as the listener for the
 * result of a Facebook publish.
 */
public class QuestComplete extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener {
    private Container shareContainer = null;
    Quest quest;
    CustomSkin skin;
    Label.LabelStyle descriptionLabelStyle;
    Label.LabelStyle integerLabelStyle;
    /**
     * Holds the announcer portrait and the name and text column, so that layout() can place them
     * as one block.
     */
    private Container announcerImageAndTextContainer;
    private TextureAssetImage announcerImage;

    public QuestComplete(Quest quest) {
        // The widget id is suffixed with the quest id, so each quest gets its own popup id.
        super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_COMPLETE_POPUP.setSuffix(quest.id));
        this.quest = quest;
        // The skin must be set before initializePopup(), because that method reads label styles
        // from it.
        skin = KiwiGame.getSkin();
        initializePopup();
    }

    private void initializePopup() {
        descriptionLabelStyle = skin.get(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        integerLabelStyle = skin.get(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        // The flare is added first so that the content added later sits over it; the title and
        // close button are added last.
        addFlare();
        addAnnouncerImageAndText();
        addRewardsTile();


        initTitleAndCloseButton(UiText.QUEST_COMPLETE.getText(), (int) AssetConfig.scale(363), (int) (getWidth() - AssetConfig.scale(8)),
                UiAsset.CLOSE_BUTTON, LabelStyleName.QUEST_COMPLETE_TITLE, false);
        if (!quest.hasGuidedTasks()) {
            quest.isNextQuestGuided();
        }
    }

    private void addFlare() {
        Image questFlare = new TextureAssetImage(UiAsset.QUEST_COMPLETE_FLARE);
        // Centred horizontally, then shifted right by AssetConfig.scale(55).
        questFlare.setX((this.getWidth() - questFlare.getWidth()) / 2 + AssetConfig.scale(55));
        questFlare.setY(AssetConfig.scale(-10));
        addActor(questFlare);
    }

    @Override
    public void layout() {
        // Positions are set on every layout pass, before super.layout(), so they hold whatever the
        // superclass does afterwards.
        announcerImage.setX(AssetConfig.scale(-8));
        announcerImage.setY(AssetConfig.scale(25));
        announcerImageAndTextContainer.setWidth(getWidth());
        // getHeight() ignores the 0.7 scale set in addAnnouncerImageAndText, so it is multiplied
        // by getScaleY(); a 300-high portrait gives a 210-high container.
        announcerImageAndTextContainer.setHeight(announcerImage.getHeight() * announcerImage.getScaleY());
        announcerImageAndTextContainer.setY(AssetConfig.scale(190));
        super.layout();
    }


    private void addAnnouncerImageAndText() {
        announcerImageAndTextContainer = new Container();
        // The announcer file is looked up by the quest's outro announcer name; bearcub.png is
        // passed to TextureAssetImage as the default asset beside it.
        String imagePath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/" + quest.getQuestOutroAnnouncer() + ".png";
        String defaultImagePath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/bearcub.png";
        TextureAsset image = TextureAsset.get(imagePath, false);
        TextureAsset defaultImage = TextureAsset.get(defaultImagePath, false);
        announcerImage = new TextureAssetImage(image, defaultImage, true);
        // Scaling changes only how the image is drawn, not its reported width and height, which is
        // why layout() works with the scaled height.
        announcerImage.setScaleX(0.7f);
        announcerImage.setScaleY(0.7f);
        announcerImageAndTextContainer.addActor(announcerImage);
        VerticalContainer container = new VerticalContainer();
        Label name = CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(quest.name),
                KiwiSkin.FontSize.THIRTY_TWO.getSize(), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.CUSTOMBROWN, 0,
                (int) AssetConfig.scale(600));
        name.setWrap(true);
        name.setAlignment(Align.top, Align.center);
        // The negative top padding pulls the quest name up, closer to the top of the block.
        container.add(name).padTop(AssetConfig.scale(-20));
        Label.LabelStyle style = skin.getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN);
        IntlLabel questCompleteText = new IntlLabel(quest.questCompleteText, style, true);
        questCompleteText.setWrap(true);
        questCompleteText.setAlignment(Align.top, Align.center);
        container.add(questCompleteText).expand().top().padTop(AssetConfig.scale(4)).minWidth(AssetConfig.scale(375));
        // The left padding of AssetConfig.scale(100) leaves room for the portrait, which is added
        // directly to the container rather than into a cell.
        announcerImageAndTextContainer.add(container).top().expand().padLeft(AssetConfig.scale(100)).padTop(AssetConfig.scale(25));
        addActor(announcerImageAndTextContainer);
    }

    /**
     * Fills the reward tile in two passes, plain rewards and then special rewards, and counts the
     * cells in itemCount so that the scroll pane can be sized afterwards.
     */
    private void addRewardsTile() {
        Container tile = new Container(UiAsset.QUEST_COMPLETE_TILE);
        IntlLabel rewardLabel = new IntlLabel(UiText.QUEST_COMPLETE_REWARD_TEXT.getText(), skin.getStyle(LabelStyleName.NORMAL_22_WHITE), true);
        rewardLabel.setWrap(true);
        rewardLabel.setAlignment(Align.center, Align.center);
        tile.add(rewardLabel).top().padTop(AssetConfig.scale(27)).padLeft(AssetConfig.scale(40)).prefWidth(AssetConfig.scale(160));
        Table scrollTable = new Container();
        int itemCount = 0;
        for (QuestReward qr : quest.getRewards()) {
            // Rewards with a quantity of zero or less get no cell and are not counted.
            if (qr.quantity > 0) {
                VerticalContainer cell = new VerticalContainer();
                Container iconBackground = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);
                TextureAsset primaryAsset = TextureAsset.get(Config.QUEST_COMPLETE_ICON_FOLDER + qr.getResource().getAbsoluteName() + "_xlarge.png", 0, 0,
                        Config.QUEST_COMPLETE_REWARD_ICON_WIDTH, Config.QUEST_COMPLETE_REWARD_ICON_HEIGHT, false);
                TextureAsset defaultAsset = TextureAsset.get(Config.QUEST_REWARD_DEFAULT_ICON, 0, 0,
                        Config.QUEST_COMPLETE_REWARD_ICON_WIDTH, Config.QUEST_COMPLETE_REWARD_ICON_HEIGHT, false);
                TextureAssetImage icon = new TextureAssetImage(primaryAsset, defaultAsset, true);
                setRequiredImage(icon);
                iconBackground.addActor(icon);
                cell.add(iconBackground);
                UserAsset.BoostData boostData = UserAsset.getBoost(qr.getResource());
                int rewardQuantity = qr.quantity;
                // An active boost, meaning one whose end time is still after the server time, adds
                // its amount as a percentage with integer division: 50 with a 20 boost shows +60,
                // while 7 with a 10 boost gives 70 / 100 = 0 and still shows +7.
                if (boostData != null && boostData.endTime > Utility.getCurrentEpochTimeOnServer())
                    rewardQuantity += (boostData.amount * qr.quantity) / 100;
                cell.add(new IntlLabel("+" + rewardQuantity, skin.getStyle(LabelStyleName.NORMAL_24_WHITE, true))).padTop(AssetConfig.scale(-8f));
                scrollTable.add(cell).padRight(AssetConfig.scale(7));
                itemCount++;
            }
        }
        // Every special reward gets a cell, whatever its quantity.
        for (QuestSpecialReward qr : quest.getSpecialRewards()) {
            VerticalContainer cell = new VerticalContainer();
            Container iconBackground = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);
            TextureAssetImage icon;
            // This exact item id shows the empty inventory slot image instead of looking up a
            // collectable; the string has to match the data as written.
            if ("inventorycollecatble".equals(qr.itemId)) {
                setRequiredAsset(UiAsset.INVENTORY_EMPTY_SLOT.getAsset());
                icon = new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT);
            } else {
                Collectable collectable = AssetHelper.getCollectableById(qr.itemId);
                icon = new TextureAssetImage(collectable.getInventoryTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
                setRequiredImage(icon);
            }

            // The icon is centred in its background using its drawn (scaled) size, then shifted by
            // AssetConfig.scale(40) to the right and AssetConfig.scale(-40) down.
            icon.setX((iconBackground.getWidth() - (icon.getWidth() * icon.getScaleX())) / 2 + AssetConfig.scale(40));
            icon.setY((iconBackground.getHeight() - (icon.getHeight() * icon.getScaleY())) / 2 + AssetConfig.scale(-40));
            iconBackground.addActor(icon);
            cell.add(iconBackground);
            cell.add(new IntlLabel("+" + qr.quantity, skin.getStyle(LabelStyleName.NORMAL_24_WHITE, true))).padTop(AssetConfig.scale(-8f));
            scrollTable.add(cell).padRight(AssetConfig.scale(7));
            itemCount++;
        }
        //narrow the scroll pane to fit the rewards if there are fewer than 3
        ScrollPane scrollPane = new ScrollPane(scrollTable);
        // With three or more items, the pane is sized for three and a half backgrounds plus
        // AssetConfig.scale(10), and the rest scroll. With 100-wide backgrounds that is 350 + AssetConfig.scale(10).
        if (itemCount >= 3) {
            tile.add(scrollPane).
                    prefWidth(UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * 3 + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() / 2 + AssetConfig.scale(10))
                    .padTop(AssetConfig.scale(20))
                    .padLeft(AssetConfig.scale(30));
        } else {
            // With fewer than three items the width is one background per item plus half a
            // background: two 100-wide items give 250, and zero items still give 50.
            tile.add(scrollPane).prefWidth((UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * itemCount + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() / 2)).padTop(AssetConfig.scale(20))
                    .padLeft(AssetConfig.scale(30));
        }
        // Centres the tile horizontally using the tile's width at this point.
        tile.setX((getWidth() - tile.getWidth()) / 2);
        tile.setY(AssetConfig.scale(70));
        addActor(tile);
    }

    @Override
    public void click(IWidgetId widget) {
        switch ((WidgetId) widget) {
            case SOCIAL_SHARE_BUTTON:
                PublishData data = new PublishData();
                // The message text is the quest-complete news feed text, with the quest name
                // filled into its placeholder.
                data.messsage = new Utility.PlaceholderMessage(UiText.NEWS_FEED_MESSAGE_QUEST_COMPLETE.getText(), new Object[]{quest.name}).toString();
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                User.logFaceBookShareEvent("questComplete", quest.name);
                break;
            case SOCIAL_SHARE_BUTTON2:
                 PublishData data2 = new PublishData();
                 // This button publishes the fixed text "messenger" and is logged as a messenger
                 // share.
                 data2.messsage="messenger";
                 SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data2);
                 User.logFaceBookShareEvent("questComplete_messenger", quest.name);
                 break;
            case CLOSE_BUTTON:
                this.stash(true);
                // The preference counter defaults to "0", which divides by the modulo with no
                // remainder, so an ad is requested when no counter has been stored yet.
                if(Integer.parseInt(User.getPreference("quest_complete_counter","0")) % GameParameter.questCompleteModulo == 0)
                    KiwiGame.deviceApp.fetchAd(AdPlacement.QUEST_SERIES_COMPLETE);
                RateAppPopupInternal.showRateAppPopUp(0, quest.id);
                // The dependent quest is activated only after the popup is stashed and the
                // rate-app prompt has been offered.
                activateNextQuest();
                break;
            default:
                break;
        }
    }

    private void activateNextQuest() {
        quest.activateDependentQuest();
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Registers the flare, tile and reward background textures as the ones this popup
        // requires.
        setRequiredAsset(UiAsset.QUEST_COMPLETE_FLARE.getAsset(), UiAsset.QUEST_COMPLETE_TILE.getAsset(), UiAsset.QUEST_COMPLETE_REWARD_BG.getAsset());
    }


    @Override
    public boolean canOverride() {
        // An open social widget popup is stashed, and this popup may then override it; with no
        // social popup open, the superclass decides.
        PopUp socialPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET);
        if (socialPopUp != null) {
            socialPopUp.stash();
            return true;
        }
        return super.canOverride();
    }

    @Override
    public void onSuccess(Object response) {
        // The request is finished inside a runnable handed to KiwiGame.setRunnable, while the
        // toast is shown at once on the current call.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
            }
        });
        ATToastMessage.displayMessage(UiText.SOCIAL_SHARE.getText());
    }

    @Override
    public void onComplete() {
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
            }
        });
    }

    @Override
    public void onError(Exception exception) {
        // Handling error for account change
        if (exception instanceof FacebookLoginHandler.DifferentUserException) {
            // On an account mismatch, the network named in the exception is mapped by name to a
            // SocialNetworkName and logged out before the wrong-account popup is shown.
            SocialNetwork.logout(SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException) exception).networkSource.getName()), null);
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    BaseSocialNetwork.onRequestFinish();
                    FBWrongAccountLoginPopUp.getPopup();

                }
            });
        }
        else {
            // Any other exception only ends the pending request, with no message to the user.
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    BaseSocialNetwork.onRequestFinish();
                }
            });
        }

    }

    @Override
    public void onError(SocialErrors errors) {
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
            }
        });
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }


}
