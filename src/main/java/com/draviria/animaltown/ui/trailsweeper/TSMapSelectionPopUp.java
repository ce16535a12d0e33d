/*
 * Lists the expeditions of one map group at a time, with one tab per group from AssetHelper. The
 * static selectedGroup, counted from 1, picks the group whose maps refresh puts in the scrolling
 * list; a tab tap sets it and refreshes. Each row shows the map's name, a text for its
 * TrailSweeper state and, for open or running maps, a button that calls open. Starting a map while
 * another runs goes through a confirmation whose onConfirm resets the running map and retries the
 * blocked one.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The expeditions, one tab a map group. Each map says what it waits for, or offers to travel.
 */
public class TSMapSelectionPopUp extends PopUp implements IGenericConfirmationPopup {
	/**
	 * The tab last looked at (1 for the first), kept for the session.
	 */
	static int selectedGroup = 1;
	/**
	 * Never null after the constructor, because an absent list becomes empty, so refresh only has
	 * to check the index.
	 */
	List<TrailSweeperMapGroup> groups;
	/**
	 * The map the player tried to start while another one ran, held until the confirmation is
	 * answered.
	 */
	TrailSweeperMap blockedMap;
	VerticalContainer mapList;

	public static void disposeOnFinish() {
		selectedGroup = 1;
	}

	public TSMapSelectionPopUp(int group) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.TRAIL_SWEEPER_SELECTION_POP);
		// A group of 0 or less keeps the tab from the last visit; TSContractPopUp passes its own
		// map group through here.
		if (group > 0)
			selectedGroup = group;
		groups = AssetHelper.getTrailSweeperMapGroups();
		if (groups == null)
			groups = new ArrayList<TrailSweeperMapGroup>();
		initTitleAndCloseButton(UiText.TRAIL_SWEEPER_TRAVEL_TEXT.getText(), (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(),
				UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
		Container tabs = new Container();
		for (int i = 0; i < groups.size(); i++)
			tabs.add(new GroupTab(i + 1, groups.get(i))).padRight(AssetConfig.scale(5));
		tabs.setPosition(getWidth() / 2, getHeight() - AssetConfig.scale(110));
		addActor(tabs);
		mapList = new VerticalContainer();
		ScrollPane pane = new ScrollPane(mapList);
		add(pane).expand().fill().padTop(AssetConfig.scale(110)).padBottom(AssetConfig.scale(30)).padLeft(AssetConfig.scale(40)).padRight(AssetConfig.scale(40));
		refresh();
	}

	public void refresh() {
		mapList.clear();
		// selectedGroup is static and can point past the current group list, so a tab past the end
		// leaves the list empty instead of throwing.
		if (selectedGroup > groups.size())
			return;
		String groupId = groups.get(selectedGroup - 1).id;
		for (TrailSweeperMap map : TrailSweeper.getInstance().getMaps()) {
			// Maps are matched by their mapGroup field against the group's id, so a map whose
			// group has no tab is never listed.
			if (groupId.equals(map.mapGroup)) {
				mapList.add(new MapRow(map)).padBottom(AssetConfig.scale(5));
				mapList.row();
			}
		}
	}

	/**
	 * UNLOCKED and IN_PROGRESS both fall to the default, which shows the reward quantity and item.
	 * LOCKED_PREREQUISITE names the earlier map, or shows its raw id when getMap finds no such
	 * map.
	 */
	String getStateText(TrailSweeperMap map, TrailSweeper.MapState state) {
		switch (state) {
			case LOCKED_LEVEL:
				return UiText.TRAIL_SWEEPER_LOCKED_INFO_1.getText() + map.minLevel + UiText.TRAIL_SWEEPER_LOCKED_INFO_2.getText();
			case LOCKED_STORE:
				return UiText.TRAIL_SWEEPRE_LOCKED_MAP_TRAVEL_TEXT3.getText();
			case LOCKED_PREREQUISITE:
				TrailSweeperMap before = TrailSweeper.getInstance().getMap(map.prerequisiteMap);
				return UiText.TRAIL_SWEEPRE_LOCKED_MAP_TRAVEL_TEXT1.getText() + (before != null ? before.name : map.prerequisiteMap) + UiText.TRAIL_SWEEPRE_LOCKED_MAP_TRAVEL_TEXT2.getText();
			case INACTIVE:
				return map.name + UiText.TRAIL_SWEEPRE_LOCKED_MAP_TRAVEL_TEXT4.getText();
			case COMPLETED:
				return UiText.TRAIL_SWEEPRE_COLLECTABLE_AQUIRED.getText();
			default:
				return UiText.TRAIL_SWEEPER_TRAVEL_REWARD.getText() + " " + map.rewardQuantity + " " + map.reward;
		}
	}

	/**
	 * Only UNLOCKED and IN_PROGRESS maps lead anywhere. An open map is started first and, when
	 * startMap succeeds, treated as running, so the map popup opens in the same call; every other
	 * state does nothing.
	 */
	void open(TrailSweeperMap map) {
		TrailSweeper.MapState state = TrailSweeper.getInstance().getMapState(map);
		if (state == TrailSweeper.MapState.UNLOCKED) {
			TrailSweeperMap running = TrailSweeper.getInstance().getMap(TrailSweeper.getInstance().getCurrentMapId());
			if (running != null) {
				// one journey at a time: offer to abandon the running one
				blockedMap = map;
				PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER,
						UiText.TRAIL_SWEEPER_BLOCK_MAP_TITLE.getText() + running.name,
						UiText.TRAIL_SWEEPER_BLOCK_MAP_TEXT_1.getText() + running.name + UiText.TRAIL_SWEEPER_BLOCK_MAP_TEXT_2.getText()));
				return;
			}
			if (TrailSweeper.getInstance().startMap(map))
				state = TrailSweeper.MapState.IN_PROGRESS;
		}
		if (state == TrailSweeper.MapState.IN_PROGRESS) {
			stash();
			PopupGroup.getInstance().addPopUp(new TSMapPopUp(map));
		}
	}

	@Override
	public void onConfirm() {
		// Resets whichever map runs, then calls open again; with no running map left, the blocked
		// map now starts instead of asking again.
		TrailSweeperMap running = TrailSweeper.getInstance().getMap(TrailSweeper.getInstance().getCurrentMapId());
		if (running != null)
			TrailSweeper.getInstance().resetMap(running);
		if (blockedMap != null)
			open(blockedMap);
	}

	@Override
	public void onCancel() {
		// Forgetting the blocked map keeps a later confirmation from opening a stale one.
		blockedMap = null;
	}

	class GroupTab extends Container {
		int index;

		GroupTab(int index, TrailSweeperMapGroup group) {
			super(group.isLimitedEvent ? UiAsset.TRAIL_SWEEPER_LE_GROUP_BUTTON : UiAsset.TRAIL_SWEEPER_GROUP_BUTTON, WidgetId.GROUP_BUTTON);
			this.index = index;
			add(new Label(group.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE)));
			setListener(this);
			addListener(getListener());
		}

		@Override
		public void click(IWidgetId widgetId) {
			selectedGroup = index;
			refresh();
		}
	}

	/**
	 * Reads the map's state once, when the row is built, so the row shows the state as of the last
	 * refresh.
	 */
	class MapRow extends Container {
		TrailSweeperMap map;

		MapRow(TrailSweeperMap map) {
			super(UiAsset.TRAIL_SWEEPER_MAP_BUTTON, WidgetId.MAP_BUTTON);
			this.map = map;
			TrailSweeper.MapState state = TrailSweeper.getInstance().getMapState(map);
			add(new Label(map.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE))).expandX().left().padLeft(AssetConfig.scale(10));
			add(new Label(getStateText(map, state), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE))).padRight(AssetConfig.scale(10));
			// Locked, inactive and completed maps get no button, only their status text.
			if (state == TrailSweeper.MapState.UNLOCKED || state == TrailSweeper.MapState.IN_PROGRESS) {
				Container button = new Container();
				button.setListener(this);
				String text = state == TrailSweeper.MapState.IN_PROGRESS ? UiText.TRAIL_SWEEPER_PLAY_MAP.getText() : UiText.TRAIL_SWEEPER_TRAVEL_TEXT.getText();
				button.addTextButton(UiAsset.BUTTON_MID, WidgetId.MAP_DISPLAY_BUTTON, text, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
				add(button);
			}
		}

		@Override
		public void click(IWidgetId widgetId) {
			if (widgetId == WidgetId.MAP_DISPLAY_BUTTON)
				open(map);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
