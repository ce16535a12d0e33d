package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The column of feature and sale icons at the right edge of the screen, above the HUD bar. The
 * stage changes its list of icons; the column is rebuilt from it on the next frame. It scrolls
 * when the icons are taller than the screen.
 */
public class HudContainer extends VerticalContainer implements ActionCompleteListener {

	private final VerticalContainer column = new VerticalContainer();

	public HudContainer() {
		super();
		setName("HUD_ICONS");
		column.top();
		ScrollPane pane = new ScrollPane(column);
		pane.setScrollingDisabled(true, false);
		add(pane).expand().fill();
	}

	public void initPosition() {
		top();
		setWidth(UiAsset.QUEST_ICON_BG.getWidth());
		setX(Config.UI_VIEWPORT_WIDTH - getWidth() - AssetConfig.scale(5));
		// Above the HUD's right column, the menu button over the shop button
		setY(UiAsset.HUD_MENU_OPEN_BUTTON.getHeight() + UiAsset.HUD_SHOP_BUTTON.getHeight());
		setHeight(Config.UI_VIEWPORT_HEIGHT - getY());
	}

	/**
	 * Rebuilds the column from the given icons on the next frame, sorted by name so that the
	 * order does not change between rebuilds. The list is copied now, as the caller holds its lock.
	 */
	public void addRefreshAction(Collection<Container> icons) {
		final List<Container> snapshot = new ArrayList<Container>(icons);
		Collections.sort(snapshot, new Comparator<Container>() {
			@Override
			public int compare(Container a, Container b) {
				return String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
			}
		});
		addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				column.clear();
				for (Container icon : snapshot) {
					column.add(icon).padTop(AssetConfig.scale(2));
				}
			}
		}), this);
	}

	@Override
	public void onActionCompleted(Action action) {
	}
}
