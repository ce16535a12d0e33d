/*
 * Shared frame for special quest popups. It resolves the quest's gold price from its cost string,
 * lays out a brown inner panel with the title and close button, lets a subclass fill that panel,
 * then adds either a start button or a priced restore button. The constructor runs these steps in
 * a fixed order because each one uses state that an earlier step set.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.HashMap;
import java.util.Map;

public class BaseSpecialQuestPopUp extends PopUp {
	
	protected Quest backedQuest;
	protected VerticalContainer questTaskContainer;
    private Image announcerImage = null;
    public static String DS_SEPERATOR = "//";
    public static String U_SEPERATOR = "_";
    /**
     * Fallback price, kept when no cost entry matches this popup's name prefix.
     */
    protected int completionCost = 2;
    private Map<String, Integer> specialCost = new HashMap<String, Integer>();
    
	enum QuestType{
		LIMITED,
		EXPIRED;
		
		public String getName() {
	        return Utility.toLowerCase(this.name());
	    }
	}
	
	/**
	 * Subclass fields assigned after super(...) are still unset while initializeContent runs from
	 * here, so overrides may only use backedQuest and base fields.
	 */
	public BaseSpecialQuestPopUp(Quest backedQuest, String title, WidgetId widgetId, String buttonText, WidgetId buttonId) {

        super(UiAsset.BACKGROUND_LARGE, widgetId);
		this.backedQuest = backedQuest;
		// The cost must be known before initializeBody prints it on the button, and
		// initializeLayout must create questTaskContainer before initializeContent adds to it.
		initializeCostValues();
		initializeLayout(title);
		initializeBody(buttonText, buttonId);
	}
	
	// Parses the quest's special gold cost entries and picks the one keyed by this popup's name prefix
	private void initializeCostValues() {
		// With P_SEPERATOR present, the string is split on P_DELIMITER into entries, and only
		// entries holding C_SEPERATOR are read; otherwise one key/value pair is read. For an entry
		// whose parts are K and 5, K maps to 5. A non-numeric value makes Integer.parseInt throw.
		if(backedQuest.specialGoldCost.contains(Config.P_SEPERATOR)){
			String[] costs = backedQuest.specialGoldCost.split(Config.P_DELIMITER);
			for(String cost : costs){
				if(cost.contains(Config.C_SEPERATOR)) {
					String[] value = cost.split(Config.C_SEPERATOR);
					specialCost.put(value[0], Integer.parseInt(value[1]));
				}
			}
		} else if(backedQuest.specialGoldCost.contains(Config.C_SEPERATOR)){
			String cost = backedQuest.specialGoldCost;
			String[] value = cost.split(Config.C_SEPERATOR);
			specialCost.put(value[0], Integer.parseInt(value[1]));
		}
		// Only the part of getName() before the first U_SEPERATOR is looked up; a later duplicate
		// key in the string overwrites an earlier one.
		if(specialCost.containsKey(getName().split(U_SEPERATOR)[0])){
			completionCost = specialCost.get(getName().split(U_SEPERATOR)[0]);
		}
	}
	
	private void initializeBody(String buttonText, WidgetId buttonId) {
		initializeContent();
		// Quests already activated or force-activated get a plain start button with
		// QUEST_START_BUTTON, ignoring buttonId; any other status gets the priced button labelled
		// with completionCost.
		if(backedQuest.getStatus().equals(QuestStatus.ACTIVATED) || backedQuest.getStatus().equals(QuestStatus.FORCE_ACTIVATED))
			addTextButton(UiAsset.BUTTON_LARGE, WidgetId.QUEST_START_BUTTON, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).bottom().padBottom(AssetConfig.scale(20)).expand();
		else
			add(new HorizontalButtonViewNew(UiAsset.BUTTON_XLARGE, buttonId, "" + completionCost, buttonText, this, 0)).bottom().padBottom(AssetConfig.scale(20)).expand();
	}
	
	private void initializeLayout(String title) {
        CoreDrawable coreDrawable = UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_2.getDrawable();
        // The inner panel is drawn at 1.44 times the asset's width and 1.06 times its height.
        coreDrawable.setTotalWidth(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_2.getWidth() * 1.44f);
        coreDrawable.setTotalHeight(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_2.getHeight() * 1.06f);
        questTaskContainer = new VerticalContainer(coreDrawable);
        questTaskContainer.setX(AssetConfig.scale(50));
        questTaskContainer.setY(AssetConfig.scale(80));
        addActor(questTaskContainer);
        initTitleAndCloseButton(title, (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
	}
	
	private void addAnnouncerImage() {
		String questTaskAnnouncerAssetPath = Config.ASSET_FOLDER_QUEST_TASKS + backedQuest.getQuestOutroAnnouncer() + ".png";
    	String spineBearAssetPath = Config.ASSET_FOLDER_QUEST_TASKS + "bear.png";
    	TextureAsset questTaskAnnouncerAsset  = TextureAsset.get(questTaskAnnouncerAssetPath, 0, 0, 256, 512, false);
    	TextureAsset spineBearAsset =  TextureAsset.get(spineBearAssetPath, 0, 0, 256, 512, false);
        announcerImage = new TextureAssetImage(questTaskAnnouncerAsset, spineBearAsset, true);
        announcerImage.setX(AssetConfig.scale(-30));
        announcerImage.setY(AssetConfig.scale(-103));
        addActor(announcerImage);
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	
	protected void initializeContent() {}
}
