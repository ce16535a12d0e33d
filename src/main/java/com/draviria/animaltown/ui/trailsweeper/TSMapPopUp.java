/*
 * Draws one running expedition and turns taps into progress through TrailSweeper. drawMap rebuilds
 * the whole canvas from TrailSweeper's node list and stored progress: dotted spline segments
 * between consecutive nodes, one campsite per node, and the cart. Only the node at index progress
 * listens for taps. A tap asks clearNextNode to pay and advance, then redraws, or closes with
 * payload "completed" once the map is done. The reset button asks for confirmation first, and
 * onConfirm resets the map and closes with payload "reset".
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.feature.trailsweeper.TrailCurveGenerator;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

/**
 * A running expedition: its nodes along a dotted trail, lit once cleared, and the wagon at the
 * last cleared one. A tap on the next node pays its obstacle and moves the wagon on; the reset
 * button abandons the journey.
 */
public class TSMapPopUp extends PopUp implements IGenericConfirmationPopup {
	TrailSweeperMap map;
	Container canvas;
	TextureAssetImage cart;

	public TSMapPopUp(TrailSweeperMap map) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.TRAIL_SWEEPER_MAP_POPUP);
		this.map = map;
		initTitleAndCloseButton(map.name, (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
		canvas = new Container(UiAsset.TRAIL_SWEEPER_MAP_CANVAS);
		canvas.setPosition((getWidth() - canvas.getWidth()) / 2, AssetConfig.scale(5));
		addActor(canvas);
		canvas.toBack(); // the map fills the popup: its title and close button stay above it
		Container reset = new Container(UiAsset.TRAIL_SWEEPER_RESET, WidgetId.RESET_BUTTON);
		reset.setTouchable(Touchable.enabled);
		reset.setListener(this);
		reset.addListener(reset.getListener());
		reset.setPosition(AssetConfig.scale(20), AssetConfig.scale(20));
		addActor(reset);
		cart = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_CART_ASSET);
		drawMap();
	}

	/**
	 * Clearing first keeps each redraw from stacking a second set of dots and campsites on the old
	 * ones; the one cart image is added again at its new node.
	 */
	void drawMap() {
		canvas.clear();
		List<TrailSweeperNode> nodes = TrailSweeper.getInstance().getNodes(map);
		int progress = TrailSweeper.getInstance().getProgress(map.id);
		// Stops one short of the end so each segment joins node i to node i+1: 4 nodes give 3
		// segments, and 0 or 1 nodes give none.
		for (int i = 0; i + 1 < nodes.size(); i++) {
			TrailCurveGenerator curve = new TrailCurveGenerator();
			curve.setStartPoint(new Vector3(AssetConfig.scale(nodes.get(i).positionX), AssetConfig.scale(nodes.get(i).positionY), 0));
			curve.setEndPoint(new Vector3(AssetConfig.scale(nodes.get(i + 1).positionX), AssetConfig.scale(nodes.get(i + 1).positionY), 0));
			curve.setMinDistanceBetweenNodes(AssetConfig.scale(12));
			curve.setNumberOfControlPoints(2);
			for (Vector2 point : curve.getPointsOnCatmullSplinePath(8)) {
				TextureAssetImage dot = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_PATH_ASSET);
				dot.setPosition(point.x, point.y);
				dot.setTouchable(Touchable.disabled);
				canvas.addActor(dot);
			}
		}
		for (int i = 0; i < nodes.size(); i++) {
			TrailSweeperNode node = nodes.get(i);
			// Nodes before index progress are lit as cleared. With progress 2, nodes 0 and 1 are
			// lit, and node 2 is the next to clear and the only one given a listener.
			Container nodeActor = new Container(i < progress ? UiAsset.TRAIL_SWEEPER_LIT_CAMPSITE : UiAsset.TRAIL_SWEEPER_UNLIT_CAMPSITE, WidgetId.TRAIL_SWEEPER_NODE);
			nodeActor.setPosition(AssetConfig.scale(node.positionX) - nodeActor.getWidth() / 2, AssetConfig.scale(node.positionY) - nodeActor.getHeight() / 2);
			if (i == progress) {
				nodeActor.setTouchable(Touchable.enabled);
				nodeActor.setListener(this);
				nodeActor.addListener(nodeActor.getListener());
			}
			canvas.addActor(nodeActor);
		}
		// The cart sits on the last cleared node, index progress-1, so with nothing cleared it is
		// left off. The upper bound keeps a stored progress larger than the node count from
		// indexing past the list.
		if (progress > 0 && progress <= nodes.size()) {
			TrailSweeperNode at = nodes.get(progress - 1);
			cart.setPosition(AssetConfig.scale(at.positionX) - cart.getWidth() / 2, AssetConfig.scale(at.positionY));
			canvas.addActor(cart);
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case TRAIL_SWEEPER_NODE:
				// When clearNextNode returns false, for instance when the player holds too few of
				// the obstacle's clear item, nothing changes and the map is not redrawn.
				if (TrailSweeper.getInstance().clearNextNode(map)) {
					if (TrailSweeper.getInstance().isCompleted(map.id)) {
						setEventPayloadOnClose("completed");
						stash(true);
						return;
					}
					drawMap();
				}
				break;
			case RESET_BUTTON:
				PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER,
						UiText.TRAIL_SWEEPER_RESET_TITLE.getText(), UiText.TRAIL_SWEEPER_RESET_TEXT.getText()));
				break;
			default:
				super.click(widgetId);
				break;
		}
	}

	@Override
	public void onConfirm() {
		TrailSweeper.getInstance().resetMap(map);
		setEventPayloadOnClose("reset");
		stash(true);
	}

	@Override
	public void onCancel() {
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
