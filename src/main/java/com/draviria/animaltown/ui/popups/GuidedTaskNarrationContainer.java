/*
 * Shows a guided-task narration panel in the top-right of the UI viewport: a narrator portrait
 * overhanging a background, and a wrapping text label inside an inner text box. Callers swap the
 * portrait with setNarrator and control visibility with setNarrationText, which activates the
 * panel for non-blank text and deactivates it otherwise. draw also skips rendering while the label
 * text is empty. The panel listens to its own clicks, and a CLOSE_BUTTON click deactivates it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

public class GuidedTaskNarrationContainer extends Container implements IClickListener{
	private Label narrationLabel = null;
	Cell<Label> narrationLabelCell;
	private TextureAssetImage narratorImage = null;
	private CustomSkin skin;
	
	public GuidedTaskNarrationContainer(CustomSkin skin) {
		super(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_BG, WidgetId.GUIDED_TASK_NARRATION_POPUP);
		this.skin = skin;
		initializeLayout();
		setListener(this);
		addListener(this.getListener());
	}
	
	protected void initializeLayout() {
		TextureAsset narratorAsset = getNarratorAsset(Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME);
		narratorImage = new TextureAssetImage(narratorAsset);
		// Offsets the portrait 32 scaled units left of and 60 below the panel origin, so it
		// overhangs the bottom-left corner.
		narratorImage.setX(-AssetConfig.scale(32f));
		narratorImage.setY(AssetConfig.scale(-60f));
		addActor(narratorImage);
		
		Container container = new Container(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG);
		narrationLabel = new IntlLabel("", skin.getLabelStyle((int) AssetConfig.scale(16f), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.CUSTOMBROWN), true);
		narrationLabel.setWrap(true);
		// centered horizontally and vertically
		narrationLabel.setAlignment(Align.center, Align.center);
		// The label is 50 scaled units narrower than the text box, so wrapped lines keep a margin;
		// the cell is kept in narrationLabelCell.
		narrationLabelCell = container.add(narrationLabel).width(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getWidth() - AssetConfig.scale(50)).center().expand().padBottom(AssetConfig.scale(10)).padLeft(AssetConfig.scale(5));
		container.setX(AssetConfig.scale(111));
		container.setY(AssetConfig.scale(27));
		addActor(container);
		
		setRequiredAsset(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getAsset());
		
		// Puts the panel's right edge on the right edge of the viewport.
		setX(Config.UI_VIEWPORT_WIDTH - this.getWidth());
		// The top sits 10 scaled units below the viewport top, measured from whichever is taller,
		// panel or portrait: e.g. heights 150 and 200 in a 480 viewport give y = 480 - 200 - 10 =
		// 270.
		setY(Config.UI_VIEWPORT_HEIGHT - (this.getHeight()>narratorImage.getHeight()?this.getHeight():narratorImage.getHeight()) - AssetConfig.scale(10f));
	}
	
	public void setNarrator(String narratorName) {
		TextureAsset narratorAsset = getNarratorAsset(narratorName);
		narratorImage.setAsset(narratorAsset);
	}
	
	public void setNarrationText(String text) {
		narrationLabel.setText(text);
		// Whitespace-only text deactivates the panel, though the label still keeps that text.
		if(text != null && !text.trim().equals(""))
			this.activate();
		else
			this.deactivate();
	}
	
	public static void disposeOnFinish() {
	}
	
	@Override
	public void focus() {

	}
	
	@Override
	public void unfocus() {
		
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		// The cast requires every id reaching here to be a WidgetId; ids other than CLOSE_BUTTON
		// are ignored.
		switch ((WidgetId)widgetId) {
			case CLOSE_BUTTON:
				deactivate();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(!narrationLabel.getText().equals(""))
			super.draw(batch, parentAlpha);
	}
	
	public static TextureAsset getNarratorAsset(String narratorName) {
		// Builds the path narrator_<name>.png in the guided-tasks folder and passes the default
		// narrator's path as the second argument.
		return TextureAsset.get(Config.ASSET_FOLDER_GUIDED_TASKS + "/narrator_" + narratorName + ".png", Config.ASSET_FOLDER_GUIDED_TASKS + "/narrator_" + Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME + ".png", true);
	}
}
