/*
 * Builds the full-screen popup that introduces the mystery box feature, with a countdown to a
 * given end time, a button that opens the ticket list, and a "Not Now" dismiss link. The
 * constructor stores the end time, builds every widget through initializeContent, and then writes
 * the current server time to the user preference under MysteryBoxConfig.popupSeenTimeKey. Texts
 * and image names start as hard-coded defaults and are replaced from the popup's database
 * definition before any widget reads them. The countdown calls back into the popup itself, and
 * endTimer closes the popup when the time runs out; clicks are routed through click.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * The popup is its own TimerListener, so the TimerLabel built in addTimer reports its updates and
 * its end to this instance.
 */
public class MysteryBoxIntroPopup extends PopUp implements TimerListener {
	/**
	 * These defaults stay in use when no PopupDefinition row exists, or when the row's
	 * pipe-separated fields have too few parts.
	 */
	private String titleStr = "THANKSGIVING SPECIAL!";
	private String subTitleStr = "A bountiful Cornuopia of surprises!";
	private String subTitleStr2 = "Each Cornucopia is magical and contains resources or\nholiday decorations! Some contain 100 Swords!";
	private String bottomLabelStr ="Available this Thanksgiving only!";
	private String ticketImage ="intro_cornucopia.png";
	private String isoAssetImage ="intro_iso_asset.png";
	private String isoResourceImage="intro_resource.png";
	private String annourcerImage=Config.ANNOUNCERS_PATH+ "maid.png";
	private TextureAssetImage leavesDecorImage = null;
	private VerticalContainer windowBg;
	/**
	 * Server epoch time at which the countdown ends; TESTUI adds 5 * 60 * 1000 = 300000 to the
	 * current server time, which is five minutes in milliseconds.
	 */
	private long endEpochTime;
	
	public static void TESTUI(){
		MysteryBoxIntroPopup popup = new MysteryBoxIntroPopup(Utility.getMainGame().getCurrentEpochTimeOnServer() + 5 * 60 * 1000);
		PopupGroup.getInstance().addPopUp(popup);
	}
	public static void show(long epochTime) {
		PopupGroup.getInstance().addPopUp(new MysteryBoxIntroPopup(epochTime));
	}
	public MysteryBoxIntroPopup(long endEpochTime){
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MYSTERY_BOX_INTRO_POPUP);
		this.endEpochTime = endEpochTime;
		initializeContent();
		long currentTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
		// The seen time is written as a decimal string as soon as the popup is constructed, before
		// show adds it to the PopupGroup.
		User.setPreference(MysteryBoxConfig.popupSeenTimeKey, currentTime+"");
	}

	/**
	 * The order matters: the DB fields must be loaded before the widgets read them, and windowBg
	 * must exist before images, arrows, labels, timer and leaves are added to it.
	 */
	void initializeContent(){
		 
		getUIContentFromDB();
		addTitle();
		addBackgroundWindow();
		addImages();
		addArrows();
		addLabels();
		addTimer();
		addAnnouncer();
		addButtons();
		addLeaves();
	}
	
	/**
	 * The description is split on a literal '|', so "A|B|C" fills the subtitle, body and bottom
	 * line; fewer than three parts keeps all three defaults, and extra parts are ignored. The
	 * title is replaced whenever the row exists.
	 */
	void getUIContentFromDB(){
		PopupDefinition def = PopupDefinition.queryByName(WidgetId.MYSTERY_BOX_INTRO_POPUP.getName());
		if(def!=null){
			titleStr= def.title ;
			String[] texts = def.description.split("\\|");
			if(texts.length>=3){
				subTitleStr= texts[0] ;
				subTitleStr2= texts[1] ;
				bottomLabelStr= texts[2] ;
			}
			String[] imageNames = def.announcerImage.split("\\|");
			// All four image names are needed, otherwise every default is kept; names from the DB
			// get the assetSubfolder prefix, but the defaults do not.
			if(imageNames.length>=4){
				ticketImage = MysteryBoxConfig.assetSubfolder +imageNames[0]; 
				isoAssetImage = MysteryBoxConfig.assetSubfolder +imageNames[1]; 
				isoResourceImage = MysteryBoxConfig.assetSubfolder +imageNames[2]; 
				annourcerImage = MysteryBoxConfig.assetSubfolder +imageNames[3]; 
			}
		}
	}
	void addTitle(){
		initTitle(titleStr, (int)AssetConfig.scale(405), (int)(getWidth() - AssetConfig.scale(10)), LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
	}
	 
	void addBackgroundWindow() {
		// The window is 540x330 scaled units, placed at (230, 70) on the popup; the images,
		// arrows, timer and leaves are positioned in its local coordinates.
		windowBg = new VerticalContainer(new InsetSize((int) AssetConfig.scale(540), (int)AssetConfig.scale(330)), UiAsset.SHOP_SCROLL_WINDOW);
		windowBg.setX(AssetConfig.scale(230));
		windowBg.setY(AssetConfig.scale(70));
		addActor(windowBg);
	}
	
	void addLabels(){
		
		// The subtitle, the wrapped body and the bottom line are added to windowBg's layout in
		// that order.
		Label subtitle = new Label(subTitleStr, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_THICK_BROWN));
		windowBg.add(subtitle).padTop(AssetConfig.scale(50)).left().padLeft(AssetConfig.scale(10));
		
		
		 
		Label cont = new Label(subTitleStr2, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_12_WHITE));
		cont.setAlignment(Align.left);
		cont.setWrap(true);
		// The body wraps at a scaled width of 270, and the negative top pad pulls it 5 units up
		// toward the subtitle.
		windowBg.add(cont).width(AssetConfig.scale(270)).left().padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(-5));
		
		// This aligns the window's laid-out content to its top-left corner instead of centring it.
		windowBg.top().left();
		

		Label bottomLabel = new Label(bottomLabelStr,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		windowBg.add(bottomLabel);
	}
	
	/**
	 * The leaves are added last, so scene2d draws them above every earlier child of windowBg.
	 */
	void addLeaves(){
		leavesDecorImage= new TextureAssetImage(UiAsset.MYSTERY_BOX_LEAVES_DECOR);
		windowBg.addActor(leavesDecorImage);
		leavesDecorImage.setPosition(AssetConfig.scale(0), AssetConfig.scale(265));
	}
	
	void addTimer(){
		Container container = new Container();
		container.setBackground(UiAsset.MYSTERY_BOX_TIMER_BG);
		// The label counts down to endEpochTime and, with this popup as listener, triggers
		// endTimer when it ends; setShowMinutes keeps the minutes shown.
		TimerLabel timerLabel = new TimerLabel(endEpochTime, "", false,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), this);
		timerLabel.setTruncateSpace(false);
		timerLabel.setShowMinutes(true);
		container.add(timerLabel).padLeft(AssetConfig.scale(12));
		container.setPosition(AssetConfig.scale(180),AssetConfig.scale(5) );
		windowBg.addActor(container);
	}
	
	
	private void addAnnouncer(){ 
		// The announcer is added to the popup itself, not to windowBg, so its position (10, 10) is
		// in popup coordinates.
		TextureAssetImage announcer = new TextureAssetImage(TextureAsset.get(annourcerImage, true));
		announcer.setPosition(AssetConfig.scale(10), AssetConfig.scale(10));
		addActor(announcer);
	}
	
	private void addArrows(){
		TextureAssetImage smallArrow = new TextureAssetImage(UiAsset.MYSTERY_BOX_ARROW_SMALL);
		// 200-95 and 200-120 give y = 105 for the small arrow and y = 80 for the big one.
		smallArrow.setPosition(AssetConfig.scale(200),AssetConfig.scale(200-95));
		windowBg.addActor(smallArrow);
		
		TextureAssetImage bigArrow = new TextureAssetImage(UiAsset.MYSTERY_BOX_ARROW_BIG);
		bigArrow.setPosition(AssetConfig.scale(200),AssetConfig.scale(200-120));
		windowBg.addActor(bigArrow);
	}
	
	private void initRewardImages(){
		
		
	}
	private void addImages(){
		TextureAssetImage box = new TextureAssetImage(TextureAsset.get(ticketImage, true));
		box.setPosition(AssetConfig.scale(60),AssetConfig.scale(15));
		windowBg.addActor(box);
		
		TextureAssetImage glow1 = new TextureAssetImage(UiAsset.MYSTERY_BOX_GLOW);
		// The first glow sits at the big arrow's height (y = 80), 5 units to its right, behind the
		// iso asset added next.
		glow1.setPosition(AssetConfig.scale(205),AssetConfig.scale(200-120));
		windowBg.addActor(glow1);
		
		TextureAssetImage isoAsset = new TextureAssetImage(TextureAsset.get(isoAssetImage, true));
		isoAsset.setPosition(AssetConfig.scale(240),AssetConfig.scale(115));
		windowBg.addActor(isoAsset);
		
		TextureAssetImage glow2 = new TextureAssetImage(UiAsset.MYSTERY_BOX_GLOW);
		glow2.setPosition(AssetConfig.scale(330),AssetConfig.scale(0));
		windowBg.addActor(glow2);
		
		TextureAssetImage isoResource = new TextureAssetImage(TextureAsset.get(isoResourceImage, true));
		isoResource.setPosition(AssetConfig.scale(360),AssetConfig.scale(45));
		windowBg.addActor(isoResource);
	}

	private void addButtons(){
		Container container = new Container();
		container.setListener(this);
		container.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON, UiText.MYSTERY_BOX_INTRO_CHECKITOUT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true);
		container.setPosition(AssetConfig.scale(400), AssetConfig.scale(40));
		addActor(container);
		
		//add not now button
		Container notNowContainer = new Container(WidgetId.CLOSE_BUTTON);
		notNowContainer.add(new Label("Not Now",KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN, false))).expand();
		notNowContainer.row();
		Label underscore = new Label("_________",KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN, false));
		underscore.setColor(new Color(0.9f,0.9f,0.9f,1));
		notNowContainer.add(underscore).expand().padTop(AssetConfig.scale(5));
		// The container must be touchable and carry the popup's listener, or taps on it never
		// reach click.
		notNowContainer.setTouchable(Touchable.enabled);
		notNowContainer.setListener(this);
		notNowContainer.addListener(getListener());
		notNowContainer.setPosition(AssetConfig.scale(640), AssetConfig.scale(40));
		addActor(notNowContainer);
	}
	
	
	@Override
	public Map<String, String> getExtraParams(boolean isClosing) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sub_type", getIsHudClicked() ? "hud" : "auto");
		return params;
	}
	 
	@Override
	protected void pushRequiredTextureAssets() {

	}
	@Override
	public void notifyTimerUpdate() {

	}
	@Override
	public void endTimer() { 
		stash(true);
	}
 
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON:
			MysteryBoxPopup.Show();
			stash();
			break;
		case CLOSE_BUTTON:
			stash(true);
			break;
		default:
			super.click(widgetId);
			break;
		}
	}
	 
	 
}
