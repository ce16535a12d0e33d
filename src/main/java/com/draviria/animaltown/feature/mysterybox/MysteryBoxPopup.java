package com.draviria.animaltown.feature.mysterybox;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

/**
 * Lists the currently active mystery box tickets in a scroll pane inside a framed window, with a
 * close button in the title bar. Show looks up the "mystery_box" FeaturesAndSale entry and hands
 * it to the constructor, and getMinigameSource reads that entry's name. Construction loads the
 * title from the intro popup's definition, builds the window and the scroll pane around
 * scrollContainer, then adds one MysteryBoxTile per active ticket and draws the scroll edges on
 * top. Each tile gets this popup and a new MysteryBoxTicket built from its metadata.
 */
public class MysteryBoxPopup extends PopUp {
	private String titleStr = "THANKSGIVING SPECIAL!";
	private String subTitleStr = "A bountiful Cornuopia of surprises!";
	private String subTitleStr2 = "Each Cornucopia is magical and contains resources or\nholiday decorations! Some contain 100 Swords!";
	private String bottomLabelStr ="Available this Thanksgiving only!";
	private String ticketImage ="intro_cornucopia.png";
	private String isoAssetImage ="intro_iso_asset.png";
	private String isoResourceImage="intro_resource.png";
	private String annourcerImage= Config.ANNOUNCERS_PATH + "maid.png";
	private VerticalContainer windowBg;
	/**
	 * This is null when Show finds no entry named "mystery_box", and getMinigameSource reads it
	 * without a check.
	 */
	FeaturesAndSale featureAndSale=null;
	
	public String getMinigameSource(){
		return this.featureAndSale.featureName;
	}
	
	public static void TESTUI(){
		Show();
	}
	
	public static void Show(){
		
		FeaturesAndSale fs=null;
		// The first entry named "mystery_box" wins; if none matches, fs stays null and the popup
		// is still created.
		for(FeaturesAndSale temp: AssetHelper.getFeaturesAndSale()){
			if(temp.featureName.equals("mystery_box")){
				fs= temp;
				break;
			}
		}
		
		PopupGroup.getInstance().addPopUp(new MysteryBoxPopup(fs));
	}
	
	 
	public MysteryBoxPopup(FeaturesAndSale featureAndSale){
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MYSTERY_BOX_POPUP);
		this.featureAndSale = featureAndSale;
	 
		initializeContent();
	}
	
	/**
	 * Field initializers run before the constructor body, so scrollContainer already exists when
	 * initializeContent wraps it in the scroll pane.
	 */
	Container scrollContainer=new Container();
	
	void initializeContent(){
		// The scroll pane is built around scrollContainer before the tiles are added; the tiles
		// still appear in it because the pane holds that same container object.
		addListener(getListener());
		getUIContentFromDB();
		addTitle();
		addBackgroundWindow();
		addScrollPane();
		addContentToScrollView();
		addScrollEdge();
	}
	
	void getUIContentFromDB(){
		// The title is the only field taken from the intro popup's row; the other text and image
		// fields keep their defaults.
		PopupDefinition def = PopupDefinition.queryByName(WidgetId.MYSTERY_BOX_INTRO_POPUP.getName());
		if(def!=null){
			titleStr= def.title ;
			
		}
	}
	void addTitle(){
		initTitleAndCloseButton(titleStr, (int)AssetConfig.scale(400), (int)(getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_BROWN, false, new boolean[]{false});
	}
	 
	void addBackgroundWindow() {
		windowBg = new VerticalContainer(new InsetSize((int) AssetConfig.scale(720), (int)AssetConfig.scale(310)), UiAsset.SHOP_SCROLL_WINDOW);
		windowBg.setPosition(AssetConfig.scale(40), AssetConfig.scale(50));
		addActor(windowBg);
	}
	/**
	 * show tickets 
	 */	
	void addContentToScrollView() {
		// One tile is added per active ticket, in the order the controller returns them; an empty
		// list leaves the scroll area blank.
		for(FeatureMetaData metaData : MysteryBoxController.getActiveTicketMetaDetas()){
			MysteryBoxTicket mysteryBoxTicket = new MysteryBoxTicket(metaData);
			MysteryBoxTile tile = new MysteryBoxTile(this, mysteryBoxTicket);
			scrollContainer.add(tile);
		}
	}
	
	void addScrollPane(){
		Table newTable = new Container();
		newTable.add(scrollContainer);
		GameScrollPane pane = new GameScrollPane(newTable, 100);
		pane.setTouchable(Touchable.enabled);
		pane.layout();
		// The pane is 20 scaled units narrower than the window and as tall as it.
		windowBg.add(pane).width(windowBg.getWidth()-AssetConfig.scale(20)).height(windowBg.getHeight()-AssetConfig.scale(0)) ;
	}
	private void addScrollEdge() {
		// The left and right edge images sit at x = 0 and x = 700 of the 720-wide window, both 2
		// units below its bottom, and are drawn above the scroll pane.
		TextureAssetImage textureAssetImage1 = new TextureAssetImage(UiAsset.SCROLL_LEFT);
		textureAssetImage1.setScaleY(1f);
		textureAssetImage1.setX(AssetConfig.scale(0));
		textureAssetImage1.setY(AssetConfig.scale(-2));
		windowBg.addActor(textureAssetImage1);
		TextureAssetImage textureAssetImage2 = new TextureAssetImage(UiAsset.SCROLL_RIGHT);
		textureAssetImage2.setX(AssetConfig.scale(700));
		textureAssetImage2.setY(AssetConfig.scale(-2));
		windowBg.addActor(textureAssetImage2);
	}
	
	
	void addLabels(){
		Label subtitle = new Label(subTitleStr, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		windowBg.add(subtitle);
		
		Label cont = new Label(subTitleStr2, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_BLACK));
		cont.setAlignment(Align.center);
		windowBg.add(cont);
		
		windowBg.top();
		

		Label bottomLabel = new Label(bottomLabelStr,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		windowBg.add(bottomLabel).expand().bottom().padBottom(AssetConfig.scale(10));
	}
	
	private void addButtons(){
		Container container = new Container();
		container.setListener(this);
		container.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON, UiText.MYSTERY_BOX_INTRO_CHECKITOUT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true);
		container.setPosition(AssetConfig.scale(400), AssetConfig.scale(40));
		addActor(container);
	}
	
	private void initRewardImages(){
		
		
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON:
			stash(true);
			break;
		case CLOSE_BUTTON:
			stash(true);
			break;
		default:
			super.click(widgetId);
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		 
		
	}
}
