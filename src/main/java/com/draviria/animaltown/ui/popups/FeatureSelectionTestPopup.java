/*
 * Builds a QA test popup that lists the features not yet on, lets the user toggle each one or all
 * at once, and hands the chosen ids to the QA console. The constructor sets the title, then the
 * background, then the contents, because the buttons and scroll pane are added into the background
 * container. Each row is an inner tile that rebuilds its own layout on click and reports its id to
 * the shared selectedFeatures list through addSelectedFeature and removeFromSelectedFeatures.
 * Proceed writes that list to QAConsole, reports the activate-features command to the listener and
 * closes both this popup and its parent.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.ArrayList;
import java.util.List;

public class FeatureSelectionTestPopup extends PopUp implements IClickListener{

	VerticalContainer background;
	/**
	 * Feature ids, not names, of the tiles currently selected, in click order; only the tiles add
	 * to it or remove from it.
	 */
	List<Integer> selectedFeatures = new ArrayList<Integer>();
	List<FeatureAndSaleSelectableButton> featureAndSaleTiles = new ArrayList<FeatureAndSaleSelectableButton>();
	/**
	 * Flips on each Select All press and decides which tiles that press toggles; it starts false,
	 * so the first press selects.
	 */
	boolean allFeaturesSelected = false;
	SelectTestPopUp.TestListener listener;
	SelectTestPopUp parentPopup;

	public FeatureSelectionTestPopup(SelectTestPopUp.TestListener listener, WidgetId widgetId, SelectTestPopUp parent) {
		super(UiAsset.BACKGROUND_MEDIUM, widgetId);
		
		initTitleAndCloseButton("Select Features", (int)AssetConfig.scale(310), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
		this.listener = listener;
		addListener(this.getListener());
		parentPopup = parent;
		// Must run before initializeContents, which adds the buttons and list into background.
		initializeBackground();
		initializeContents();
	}
	
	public void initializeBackground(){
		background = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3, UiAsset.INSET_NINE_PATCH_IMAGE);
		background.setX(AssetConfig.scale(30));
		background.setY(AssetConfig.scale(38));
		addActor(background);
	}
	
	public void initializeContents(){
		// The button row is added first, so it sits above the scrolling list in the vertical
		// container.
		addSelectAllAndOkButton();
		VerticalContainer featuresContainer = new VerticalContainer();
		ScrollPane scrollPane = new ScrollPane(featuresContainer);
		fillFeaturesContainer(scrollPane);
		Cell<ScrollPane> scrollPaneCell = background.add(scrollPane);
		// The list takes the background's size, less the 5 scaled pixels also used as its bottom
		// padding.
		scrollPaneCell.center().prefHeight((int)background.getHeight() - AssetConfig.scale(5)).prefWidth((int)background.getWidth());
		scrollPaneCell.padBottom(AssetConfig.scale(5));
	}
	
	@SuppressWarnings("unchecked")
	public void addSelectAllAndOkButton(){
		Container buttonContainer = new Container();
		buttonContainer.setListener(this);
		buttonContainer.addListener(this.getListener());
		buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.SELECT_ALL_FEATURE_BUTTON, "Select All", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).center().pad(AssetConfig.scale(5));
		buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.PROCEED_WITH_SELECTION, "Proceed", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).center().pad(AssetConfig.scale(5));
		background.add(buttonContainer);
	}
	
	public void fillFeaturesContainer(ScrollPane scrollPane){
		VerticalContainer container = (VerticalContainer)scrollPane.getWidget();
		for (FeaturesAndSale featuresAndSale : AssetHelper.getValidFeaturesAndSale()) {
			boolean addButton = true;
			// Skips a feature that already has a tile, so a name repeated in the source list still
			// gives a single row.
			for(FeatureAndSaleSelectableButton button : featureAndSaleTiles){
				if(button.Featurename.equals(featuresAndSale.featureName)){
					addButton = false;
					break;
				}
			}
			// Features already on are left out; valueOf needs featureName to match a FeatureClass
			// constant exactly, or it throws IllegalArgumentException.
			if(SaleSystem.FeatureClass.valueOf(featuresAndSale.featureName).isFeatureOn() == true){
				continue;
			}
			if(addButton){
				// The widget id carries the upper-cased feature name as its suffix.
				WidgetId widgetId = WidgetId.ACTIVATE_FEATURE_CELL.setSuffix(featuresAndSale.featureName.toUpperCase());
				FeatureAndSaleSelectableButton button = new FeatureAndSaleSelectableButton(widgetId, featuresAndSale.featureName, featuresAndSale.id, this);
				container.add(button);
				featureAndSaleTiles.add(button);
			}
		}
		
	}
	
	public void addSelectedFeature(Integer featureName){
		// There is no duplicate check; a tile only calls this when it goes from unselected to
		// selected, and callers pass the tile's feature id.
		selectedFeatures.add(featureName);
	}
	
	public void removeFromSelectedFeatures(Integer featureNames){
		// The argument is an Integer, so remove(Object) drops the first equal id instead of
		// treating the value as an index.
		if(selectedFeatures.contains(featureNames)){
			selectedFeatures.remove(featureNames);
		}
	}
	
	/**
	 * Example with three tiles, one already selected: the first press finds the flag false,
	 * selects the other two and sets the flag true; the next press deselects all three.
	 */
	public void onSelectAllFeaturesButtonClicked(){
		for(FeatureAndSaleSelectableButton button : featureAndSaleTiles){
			// Only tiles whose state matches the shared flag are toggled. clicked(false) selects a
			// tile and clicked(true) deselects it.
			if(button.isSelected == allFeaturesSelected)
				button.clicked(allFeaturesSelected);
		}
		// The flag is flipped after the loop, so the next press reverses this one.
		if(allFeaturesSelected)
			allFeaturesSelected = false;
		else
			allFeaturesSelected = true;
	}
	
	public void setSelectedFeaturesInQaConsole(){
		QAConsole.setSelectedFeaturesForActivation(selectedFeatures);
		listener.setTest(QAConsole.COMMAND.ACTIVATE_FEATURES);
	}
	
	@Override
	public void click(IWidgetId id) {
		switch ((WidgetId)id) {
		case CLOSE_BUTTON:
			stash(false);
			break;
		case SELECT_ALL_FEATURE_BUTTON:
			onSelectAllFeaturesButtonClicked();
			break;
		case PROCEED_WITH_SELECTION:
			setSelectedFeaturesInQaConsole();
			// The parent selection popup is stashed first and then this one, both without
			// triggering events.
			parentPopup.stash(false);
			stash(false);
			break;
		default:
			break;
		}		
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	/**
	 * One selectable row: a text button with the feature name, plus a check image while selected.
	 * Its own listener sends clicks to click, which toggles the row through clicked.
	 */
	private class FeatureAndSaleSelectableButton extends Container implements IClickListener{

		String Featurename;
		boolean isSelected;
		FeatureSelectionTestPopup parentPopup;
		Integer featureId;
		Container checkImgContainer;
		public FeatureAndSaleSelectableButton(WidgetId widgetId, String Featurename, int featureId, FeatureSelectionTestPopup parentPopup) {
			super(widgetId);
			this.Featurename = Featurename;
			isSelected = false;
			this.parentPopup = parentPopup;
			this.addListener(this.getListener());
			this.featureId = featureId;
			// Created once and added again each time the selected layout is rebuilt.
			checkImgContainer = new Container(UiAsset.PROFILE_SELECT_BUTTON);
			// Every tile starts in the unselected layout, matching isSelected = false.
			initializeLayoutForRemoved();
			
		}
		
		public void initializeLayoutForSelected(){
			
			// The selected layout uses the larger button and adds the check image on the right.
			addTextButton(UiAsset.BUTTON_XLARGE, widgetId, Featurename, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN)).left().pad(AssetConfig.scale(5));
			add(checkImgContainer).right().padRight(AssetConfig.scale(5));
		}

		public void initializeLayoutForRemoved(){
			addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, widgetId, Featurename, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN)).left().pad(AssetConfig.scale(5));
		}
		
		@Override
		public void click(IWidgetId widgetId) {
			// The clicked widget id is ignored; only the current state decides which way the tile
			// toggles.
			clicked(isSelected);
		}

		public void clicked(boolean selected){
			if(selected == false){
				// clear() removes the old cells so the new layout does not pile onto the previous
				// one.
				clear();
				initializeLayoutForSelected();
				parentPopup.addSelectedFeature(featureId);
				isSelected = true;
			}
			else{
				clear();
				initializeLayoutForRemoved();
				parentPopup.removeFromSelectedFeatures(featureId);
				isSelected = false;
			}
		}
	}
}
