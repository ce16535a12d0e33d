/*
 * Shows a quest's story dialogue as a popup that fills the viewport: an announcer portrait slides
 * in from the left, and then a dialogue box appears with the quest name, an optional subtitle and
 * the translated description, cut into pages at Config.QUEST_DESCRIPTION_SPLITTER. The isIntro
 * flag chooses between the description and the finished description, and between the intro and
 * outro announcer images. The Next button steps through the pages and reads OK on the last one.
 * After that, or on a back press, the portrait slides out; when that move completes, the popup
 * stashes itself and opens the quest task popup or the quest complete popup. animationType records
 * which move is running, so that onActionCompleted knows which branch to take.
 */
package com.draviria.animaltown.ui.quest;

import static com.draviria.core.assets.AssetConfig.scale;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.Arrays;
import java.util.List;

public class QuestIntro extends PopUp implements IClickListener, ActionCompleteListener {

    private OverlayContainer mainContainer;
    private TextureAssetImage announcerImage;
    private Container dialogueContainer;
    /**
     * Index of the next page to show, not of the page on screen; it is 1 as soon as the first page
     * has been loaded.
     */
    private int currentDescriptionIndex = 0;
    private TextButton nextButton;
    private IntlLabel descLabel;

    private enum AnimationType {ENTRY_ANIMATION, EXIT_ANIMATION}

    private AnimationType animationType;
    /**
     * Entry and exit are 0.25 s moves; the exit goes back to x AssetConfig.scale(-350), where the
     * portrait starts.
     */
    private Action entryAnimation = Actions.moveTo(0, AssetConfig.scale(-49), 0.25f);
    private Action exitAnimation = Actions.moveTo(AssetConfig.scale(-350), AssetConfig.scale(-50), 0.25f);
    private Quest quest;
    private CustomSkin skin;
    private boolean isIntro;
    private List<String> descriptionList;

    public QuestIntro(Quest quest, boolean isIntro, CustomSkin skin) {
        super(Config.UI_VIEWPORT_WIDTH - 1, Config.UI_VIEWPORT_HEIGHT - 1, WidgetId.QUEST_INTRO_POPUP.setSuffix(quest.id));
        this.quest = quest;
        this.skin = skin;
        this.isIntro = isIntro;
        if (isIntro) {
            // String.split treats the splitter as a regular expression and drops trailing empty
            // pages; an empty translation still yields one empty page. Arrays.asList gives a
            // fixed-size list.
            descriptionList = Arrays.asList(IntlTranslation.getTranslation(quest.description).split(Config.QUEST_DESCRIPTION_SPLITTER));
        } else {
            descriptionList = Arrays.asList(IntlTranslation.getTranslation(quest.finishedDescription).split(Config.QUEST_DESCRIPTION_SPLITTER));
        }
        initializeMainContainer();
        // The dialogue box is built before the announcer, because the entry animation started
        // there shows dialogueContainer when it completes.
        initializeDialogueBox();
        initializeAnnouncer();
    }

    private void initializeMainContainer() {
        mainContainer = new OverlayContainer();
        mainContainer.size(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT);
        this.add(mainContainer).expand().bottom().left();
    }

    private void initializeAnnouncer() {
        if (isIntro) {
            announcerImage = new TextureAssetImage(getIntroAnnouncer(), getDefaultAnnouncer(), true);
        } else {
            announcerImage = new TextureAssetImage(getOutroAnnouncer(), getDefaultAnnouncer(), true);
        }
        // Starts at x AssetConfig.scale(-350), the same x the exit move returns to. The entry move brings it
        // to 0 in 0.25 s.
        mainContainer.add(announcerImage, AssetConfig.scale(-350), AssetConfig.scale(-49)).left().bottom();
        announcerImage.addAction(entryAnimation, this);
        announcerImage.setTouchable(Touchable.disabled);
        animationType = AnimationType.ENTRY_ANIMATION;
    }

    private void initializeDialogueBox() {
        dialogueContainer = new VerticalContainer(UiAsset.QUEST_INTRO_DIALOQUE);
        dialogueContainer.setListener(this);
        // Stays hidden until the entry animation reports completion.
        dialogueContainer.setVisible(false);
        IntlLabel labelQuestName = CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(quest.name),
                KiwiSkin.FontSize.THIRTY_TWO.getSize(), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.CUSTOMBROWN, 0, (int) AssetConfig.scale(400));
        dialogueContainer.add(labelQuestName).top().padTop(AssetConfig.scale(16)).center().expandX().padLeft(AssetConfig.scale(10));
        if (quest.subtitle != null) {
            IntlLabel labelSubtitle = CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(quest.subtitle), (int) AssetConfig.scale(24),
                    KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.CUSTOMBROWN, 0, (int) AssetConfig.scale(450));
            dialogueContainer.add(labelSubtitle).top().padTop(AssetConfig.scale(-8)).center().expandX().padLeft(AssetConfig.scale(10));
        }
        currentDescriptionIndex = 0;
        Label.LabelStyle descriptionStyle = skin.getStyle(LabelStyleName.QUEST_INTRO_DESC);
        descLabel = new IntlLabel("", descriptionStyle, true);
        descLabel.setWrap(true);
        descLabel.setAlignment(Align.bottom, Align.top);
        // Loads the first page, so the button text below depends on whether there is more than one
        // page.
        setDescription(getNextDescription());

        // The description width is the dialogue background's width minus AssetConfig.scale(120).
        dialogueContainer.add(descLabel).expandX().top().center().padTop(AssetConfig.scale(16)).width((int) dialogueContainer.getWidth() - AssetConfig.scale(120));

        TextButton.TextButtonStyle buttonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
        Cell buttonCell = dialogueContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.QUEST_INTRO_NEXT_BUTTON, UiText.NEXT.getText(), buttonStyle, true);
        buttonCell.expand().bottom().padBottom(AssetConfig.scale(32));
        TransformableButton button = (TransformableButton) buttonCell.getWidget();
        nextButton = (TextButton) button.getButton();
        nextButton.getCells().get(0).padBottom(AssetConfig.scale(8));
        setNextButtonText();
        dialogueContainer.padLeft(AssetConfig.scale(25));
        mainContainer.add(dialogueContainer, AssetConfig.scale(280), AssetConfig.scale(92));
    }

    private void setDescription(String text) {
        descLabel.setText(text, false, false);
    }

    private void setNextButtonText() {
        // With three pages, the button reads Next after pages one and two and OK on page three;
        // with a single page it reads OK from the start.
        nextButton.setText(hasNextDescription() ? UiText.NEXT.getText() : UiText.OK.getText());
    }

    private boolean hasNextDescription() {
        return currentDescriptionIndex < descriptionList.size();
    }

    /**
     * Returns null once all pages have been used, and advances the index only when it returns a
     * page.
     */
    private String getNextDescription() {
        String description = null;
        if (hasNextDescription()) {
            description = descriptionList.get(currentDescriptionIndex);
            currentDescriptionIndex++;
        }
        return description;
    }

    @Override
    public void onBackPressed() {
        // Back skips any remaining pages and starts the exit straight away.
        performExitAnimation();
    }

    @Override
    public void click(IWidgetId widget) {
        switch ((WidgetId) widget) {
            case QUEST_INTRO_NEXT_BUTTON:
                String desc = getNextDescription();
                if (desc != null) {
                    setDescription(desc);
                    setNextButtonText();
                } else {
                    performExitAnimation();
                }
                break;
        }
    }

    private TextureAsset getIntroAnnouncer() {
        return TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/" + quest.getQuestAnnouncer() + ".png", 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);
    }

    private TextureAsset getDefaultAnnouncer() {
        return TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/bear" + ".png", 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);
    }

    private TextureAsset getOutroAnnouncer() {
        String outroAnnouncer = quest.getQuestOutroAnnouncer();
        // With no outro announcer set, the intro announcer image is used.
        return outroAnnouncer == null ? getIntroAnnouncer() : TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/" + outroAnnouncer + ".png", 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);
    }

    private void performExitAnimation() {
        // The dialogue box is deactivated before the slide-out, and animationType is switched so
        // that the completion callback takes the exit branch.
        dialogueContainer.deactivate();
        announcerImage.addAction(exitAnimation, this);
        animationType = AnimationType.EXIT_ANIMATION;
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BUTTON_MID.getAsset());
    }

    @Override
    public void onActionCompleted(Action sourceAction) {
        // The two checks exclude each other, because animationType holds one value at a time.
        if (AnimationType.ENTRY_ANIMATION == animationType) {
            dialogueContainer.setVisible(true);
        }
        if (AnimationType.EXIT_ANIMATION == animationType) {
            // The popup is stashed before the follow-up popup is opened from the quest's UI.
            this.stash(false);
            if (isIntro) {
                quest.getQuestUI().showQuestTaskPopup();
            } else {
                quest.getQuestUI().showQuestCompletePopup();
            }
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
