/*
 * Each upgrade tile reads the number the player owns live from User, so refreshUi shows the
 * current stock beside the rate one unit adds. The buy button routes its click back to this tile,
 * which asks the actor to grant one unit for the collectable's cost and refreshes through the
 * actor only when that succeeds.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * A tile of the upgrades list: an upgrade collectable, how many the player owns and what it adds
 * to the baking rate; the buy button adds one unit at its cost.
 */
public class UpgradeItem extends Container {
	public Collectable collectable;
	public PieBakerCollectable pieBakerCollectable;
	Label countLabel;

	public UpgradeItem(PieBakerCollectable pieBakerCollectable, UiAsset background) {
		super(background, WidgetId.PIE_UPGRADE_ITEM);
		this.pieBakerCollectable = pieBakerCollectable;
		// The collectable must be set before the layout is built, because initializeLayout reads
		// its name.
		this.collectable = pieBakerCollectable.getCollectable();
		initializeLayout();
	}

	void initializeLayout() {
		add(new Label(collectable.getName(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN))).padTop(AssetConfig.scale(5));
		row();
		countLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
		add(countLabel);
		row();
		Container buy = new Container();
		buy.setListener(this);
		buy.addTextButton(UiAsset.PIE_BAKER_BUTTON, WidgetId.PIE_UPGRADE_ITEM_BUY, "" + pieBakerCollectable.cost,
				KiwiGame.getSkin().getStyle(TextButtonStyleName.PIE_BAKER_COST_BROWN), false);
		add(buy).padBottom(AssetConfig.scale(5));
		// The count label is filled immediately so a new tile never shows an empty line.
		refreshUi();
	}

	public int getCount() {
		return User.getCollectableCount(collectable.id);
	}

	public void refreshUi() {
		// Shows the owned count and the per-unit rate; for example, three units at 0.5 each read
		// "x3  +0.5/s".
		countLabel.setText("x" + getCount() + "  +" + pieBakerCollectable.piePerSecond + "/s");
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.PIE_UPGRADE_ITEM_BUY) {
			// If the payment fails, nothing is refreshed.
			if (PieBakerActor.updateResources(collectable, 1, pieBakerCollectable.getCostResource(), pieBakerCollectable.cost)) {
				PieBakerActor.refreshUi();
			}
		}
	}
}
