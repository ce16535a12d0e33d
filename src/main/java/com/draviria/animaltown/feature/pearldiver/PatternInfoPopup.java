/*
 * Popup describing one pattern. The left panel shows the pattern's art on a rarity background, its
 * rarity name and its point value for a level. The right panel draws the pattern's shape as a
 * square grid of display cells. The constructor computes the points first because addLeft prints
 * them, then builds the title, left and right panels in that order.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.feature.grotto.Position;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.List;

public class PatternInfoPopup extends PopUp {
	Pattern pattern;
	/**
	 * Completion bonus for the level passed to the constructor; addLeft reads it for the points
	 * label.
	 */
	int pionts = 0;
	public PatternInfoPopup(Pattern pattern,int levelId) {
		super(UiAsset.BACKGROUND_MID_WIDE, WidgetId.PEARL_DIVER_PATTERN_INFO_POPUP);
		this.pattern  = pattern;
		pionts =  pattern.getCompletionBonus(levelId);
		addTitle();
		addLeft();
		addRight();
	}

	void addTitle() {
		initTitleAndCloseButton(pattern.name, (int) (AssetConfig.scale(300)), (int) (getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_44_CUSTOM_BROWN, false, new boolean[]{false});
	}

	void addLeft() {
		// The background is chosen by putting pattern.rarity into the file name, so each rarity
		// value needs a matching patternbg file.
		Container leftContainer = new Container(new UiAsset(PearlDiverConfig.assetSubfolder+"patterninfopopup/patternbg_"+pattern.rarity+".png",0,0,157,156,false),WidgetId.PEARL_DIVER_CELL);
		leftContainer.align(Align.center);
		addActor(leftContainer);
		leftContainer.setPosition(AssetConfig.scale(140), AssetConfig.scale(100));

		TextureAssetImage pic = new TextureAssetImage(TextureAsset.get(pattern.getImagePath(),false));
		pic.setColor(pattern.getColor());
		pic.setScale(0.9f);
		leftContainer.add(pic);
		leftContainer.row();

		Container raritaContainer = new Container();
		raritaContainer.align(Align.left);
		Label rarityLabel = new Label("Rarity: "+pattern.getRarityName(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		rarityLabel.setAlignment(Align.left);
		raritaContainer.add(rarityLabel).padLeft(AssetConfig.scale(5));
		leftContainer.add(raritaContainer);
		leftContainer.row();
		
		Container valueContainer = new Container(new UiAsset(PearlDiverConfig.assetSubfolder+"patterninfopopup/valuedisplay.png",0,0,124,22,false),WidgetId.PEARL_DIVER_CELL);
		leftContainer.add(valueContainer).padBottom(AssetConfig.scale(5));
		Label valueLabel = new Label(pionts +" pts", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		valueContainer.add(valueLabel).padBottom(AssetConfig.scale(5));


		// The icon is added with addActor rather than as a table cell, so it sits at a fixed
		// offset from the container's corner and stays out of the row layout.
		TextureAssetImage tcImage = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder+"shop/tcicon.png", true));
		tcImage.setPosition(AssetConfig.scale(5), AssetConfig.scale(4));
		leftContainer.addActor(tcImage);
		
	}

	void addRight() {
		Container grid = new Container();
		
		addActor(grid);
		grid.debug();
		float cellSize = 0;
		// The grid is always square: a pattern spanning 2 by 3 is drawn on a 3 by 3 grid, and the
		// extra cells are left empty.
		int span = Math.max(pattern.getXSpan(), pattern.getYSpan());
		List<Position> positions = pattern.getPositions();
		for(int i=0;i<span;i++) {
			for(int j=0;j<span;j++) {
				boolean has = false;
				for(Position p : positions) {
					if(p.getX() == i && p.getY() == j) {
						has = true;
						break;
					}
				}
				Position position = Position.getFromXY(i, j);
				// Display cells get no parent popup and are not tapable, so they start opened;
				// marked cells show the found tile and the pearl.
				PearlDiverCell gridCell = new PearlDiverCell(position, has ? pattern : null ,null , false);
				// The size is measured once from the first cell, plus a gap of scale(4), and then
				// reused for every cell.
				if(cellSize == 0) {
					cellSize = gridCell.getWidth() + AssetConfig.scale(4);
				}
				// Column i sets x and row j sets y, so with scene2d's upward y axis, j = 0 is the
				// bottom row.
				gridCell.setPosition(i*cellSize+0, j*cellSize+0);
				grid.addActor(gridCell);
			}
		}
		// shift the grid down by half a cell for every cell beyond a span of 3
		grid.setPosition(AssetConfig.scale(320),AssetConfig.scale(100)-(cellSize*(span-3))/2.0f);
	}
	

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId wid = (WidgetId) widgetId;
		switch (wid) {

		// This id is swallowed with no action; every other id goes to PopUp's own handling.
		case MYSTERY_BOX_CONGRATS_POPUP_TRY_AGAIN_BUTTON:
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
