/*
 * Intro popup for a limited-time quest. It loads the quest's popup definition for the title and
 * description, and shows a countdown to the quest's special end time, an OK button and an
 * announcer image. On close or OK it hides itself and opens the quest's regular intro popup. The
 * countdown reports to this popup, but its end and tick callbacks do nothing, so the popup stays
 * open after the time runs out.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

public class LimitedTimeQuestIntro extends PopUp implements TimerListener {
	
	VerticalContainer descriptionContainer;
	Image announcerImage = null;
	Quest quest;
	CustomSkin skin;
	/**
	 * Popup definition looked up by quest id; it must be loaded before the title, description or
	 * announcer image are built.
	 */
	private PopupDefinition myDef;
    private TextureAsset questTaskAnnouncer;
	HorizontalButtonViewNew mainButton; 
	
	
	public LimitedTimeQuestIntro(Quest backedQuest) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.LIMITED_TIME_QUEST_INTRO_POPUP);
		this.quest = backedQuest;
		skin  = KiwiGame.getSkin();
		
		initializeLayout();
	}
	
	
	protected void initializeLayout() {
		myDef = AssetHelper.getInstance(PopupDefinition.class, quest.id);
		initTitleAndCloseButton(myDef.title, (int) getHeight() - 68, (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.QUEST_TASK_LIST_TITLE, false);
		initializeDescription();
		// initializeDescription creates descriptionContainer, so its position can only be set
		// after that call.
		descriptionContainer.setX(180);
		descriptionContainer.setY(30);
        addActor(descriptionContainer);
        addAnnouncerImage();
	}
	
	private void initializeDescription(){
		// The add calls fix the panel order: intro line, countdown row, wrapped description 450
		// wide, then the OK button pushed to the bottom.
		descriptionContainer = new VerticalContainer(UiAsset.QUEST_TASKS_BG_SUB);
		Label introLabel = new IntlLabel(UiText.LTQ_INTRO_QUEST_ENDS_IN.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC), true);
		introLabel.setAlignment(Align.center, Align.center);
		descriptionContainer.add(introLabel).padTop(30);
		addTimer();
		Label descrLabel = new IntlLabel(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC), true);
		descrLabel.setAlignment(Align.center, Align.center);
		descrLabel.setWrap(true);
		descriptionContainer.add(descrLabel).maxWidth(450).minWidth(450);
		final TextButton.TextButtonStyle  textButtonStyle= skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
		TransformableButton trasButton = (TransformableButton) descriptionContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.LIMITED_TIME_QUEST_INTRO_OKAY_BUTTON, UiText.OKAY.getText(),textButtonStyle, true).expand().bottom().padBottom(AssetConfig.scale(15)).getWidget();
		// The OK button's first inner cell gets 8 extra bottom padding, which lifts its content
		// inside the button.
		Cell cell = trasButton.getButton().getCells().get(0);
		cell.padBottom(8f);
		descriptionContainer.setListener(this);
	}
	
	private void addTimer() {
		Container timerContainer = new Container(200, 200);
    	timerContainer.add(new TextureAssetImage(UiAsset.LIMITED_TIME_ICON));
    	timerContainer.add(new TimerLabel(quest.getSpecialTime("userEndTime"), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_ORANGE_RED), this)).padLeft(5);
    	descriptionContainer.add(timerContainer).padBottom(AssetConfig.scale(10));
	}
	
	private void addAnnouncerImage() {
    	announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());
        announcerImage.setX(-30);
        // Negative offsets let the announcer image hang past the popup's left and bottom edges.
        announcerImage.setY(-103);
        addActor(announcerImage);
	}
	
	@Override
	public void endTimer() {
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case CLOSE_BUTTON:
		// Close and OK share one path: hide this popup, then open the quest's standard intro popup
		// through its quest UI.
		case LIMITED_TIME_QUEST_INTRO_OKAY_BUTTON:
			stash(false);
			quest.getQuestUI().showQuestIntroPopup();
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void pushRequiredTextureAssets() {
        // Declares the panel background used by descriptionContainer as a required asset.
        setRequiredAsset(UiAsset.QUEST_TASKS_BG_SUB.getAsset());
    }
	@Override
    public void notifyTimerUpdate() {

    }
	
	// The announcer image from the definition is ignored; the pig image is always used
	public TextureAsset getQuestTaskAnnouncer() {
        // The texture asset is created on the first call and cached, so repeated calls return the
        // same instance.
        if (questTaskAnnouncer == null) {
        	String questTaskAnnouncerAssetPath = Config.ASSET_FOLDER_QUEST_TASKS + myDef.announcerImage + "";
        	questTaskAnnouncerAssetPath = Config.ASSET_FOLDER_QUEST_TASKS + "pig" + ".png";
			questTaskAnnouncer  = TextureAsset.get(questTaskAnnouncerAssetPath, 0, 0, 256, 512, false);
        }
        return questTaskAnnouncer;
    }
    

}
