/*
 * Introduces a static location the first time its entry point is found among the actors placed in
 * the player's home town. check() scans the placed actors, takes the location name from the first
 * unseen static-location entry point's asset id, records a per-location preference and schedules
 * one popup for it. The popup's title and text come from a popup definition looked up by that
 * name. Its GO button stashes the popup and hands the name to the game, which starts that static
 * location.
 */
package com.draviria.animaltown.location;

import java.util.ArrayList;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * Introduces a static location once its entry point stands in the player's town: the location's
 * text (from its popup definition) and a button that travels there. Each location's intro is
 * shown once.
 */
public class StaticLocationIntroPopUp extends PopUp {

	/**
	 * The key is this prefix followed by the lowercased location name; it is set to true when the
	 * intro is scheduled and blocks every later intro for that name.
	 */
	private static final String SHOWN_PREFERENCE_PREFIX = "static_location_intro_";

	private final String locationName;

	public StaticLocationIntroPopUp(String locationName) {
		super(UiAsset.STATIC_LOCATION_INTRO_POPUP, WidgetId.STATIC_LOCATION_INTRO_POPUP);
		this.locationName = locationName;
		// The definition is keyed by the lowercased location name, with this popup's getName() as
		// the fallback; with neither found, the title is empty and no description is added.
		PopupDefinition definition = GenericDbHelper.getInstance(PopupDefinition.class, locationName.toLowerCase());
		if (definition == null)
			definition = GenericDbHelper.getInstance(PopupDefinition.class, getName().toLowerCase());
		String title = definition != null ? definition.title : "";
		// The title row sits 50 scaled units below the popup's top edge and spans its full width.
		initTitleAndCloseButton(title, (int) (getHeight() - AssetConfig.scale(50)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_36_CUSTOM_BROWN, true, false);

		TextureAssetImage cart = new TextureAssetImage(UiAsset.STATIC_LOCATION_CART);
		cart.setScale(0.6f);
		cart.setX(AssetConfig.scale(30));
		cart.setY(AssetConfig.scale(60));
		addActor(cart);

		// The description is added only when a definition with description text exists; it wraps
		// within 380 scaled units and is centred.
		if (definition != null && definition.description != null) {
			Label description = new IntlLabel(IntlTranslation.getTranslation(definition.description),
					KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
			description.setWrap(true);
			description.setAlignment(Align.center, Align.center);
			description.setWidth(AssetConfig.scale(380));
			description.setX(AssetConfig.scale(330));
			description.setY(AssetConfig.scale(160));
			addActor(description);
		}
		// The GO button is anchored to the bottom of the popup's layout, 23 scaled units above the
		// edge.
		addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.GO_BUTTON, UiText.GO.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(AssetConfig.scale(23));
	}

	/** Shows the intro of the first static location whose entry point the player has and has not seen introduced. */
	public static void check() {
		// Intros appear only in the player's own default town, never while visiting a neighbour or
		// during a forced guided task.
		if (Config.CURRENT_LOCATION != GameLocation.DEFAULT || KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage
				|| KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			return;
		}
		// the placed actors: UserAssetRenderer.userAssetIdMap is dropped once the town is placed
		for (PlaceableActor actor : new ArrayList<PlaceableActor>(KiwiGame.gameStage.placeableActorsList)) {
			Asset asset = actor.userAsset == null ? null : actor.userAsset.getAsset();
			if (asset == null || !asset.isStaticLocationAsset()) {
				continue;
			}
			String name = getLocationName(asset.id);
			// An id without the entry-point prefix yields an empty name and is skipped, as is any
			// location whose intro was already recorded.
			if (name.length() == 0 || User.getBooleanPreference(SHOWN_PREFERENCE_PREFIX + name, false)) {
				continue;
			}
			// The preference is written before the popup is scheduled, and the return limits each
			// check() call to one intro.
			User.setPreference(SHOWN_PREFERENCE_PREFIX + name, true);
			PopupGroup.getInstance().schedulePopup(new StaticLocationIntroPopUp(name));
			return;
		}
	}

	/** The entry point "sw" + STATIC_LOCATION_ENTRY_POINT_ASSET_PREFIX + name names its location. */
	static String getLocationName(String entryPointAssetId) {
		// The id must be non-null; it is lowercased, and everything after the first occurrence of
		// the prefix is the name, so with a prefix P the id "sw" + P + "Mine" gives "mine".
		String id = entryPointAssetId.toLowerCase();
		int index = id.indexOf(Config.STATIC_LOCATION_ENTRY_POINT_ASSET_PREFIX);
		return index < 0 ? "" : id.substring(index + Config.STATIC_LOCATION_ENTRY_POINT_ASSET_PREFIX.length());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case GO_BUTTON:
			stash(false);
			// The popup is stashed before the location starts, so it is not left on top of the new
			// scene.
			KiwiGame.getInstance().checkAndStartStaticLocation(locationName);
			break;
		default:
			break;
		}
	}

	/**
	 * This popup pushes no extra textures of its own.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
	}
}
