package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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
 * stage changes its list of icons; the column is rebuilt from it on the next frame.
 */
public class HudContainer extends VerticalContainer implements ActionCompleteListener {

	public HudContainer() {
		super();
		setName("HUD_ICONS");
	}

	public void initPosition() {
		top();
		setWidth(UiAsset.QUEST_ICON_BG.getWidth());
		setHeight(Config.UI_VIEWPORT_HEIGHT - AssetConfig.scale(Config.HUD_BOTTOM_HEIGHT));
		setX(Config.UI_VIEWPORT_WIDTH - getWidth() - AssetConfig.scale(5));
		setY(AssetConfig.scale(Config.HUD_BOTTOM_HEIGHT));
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
				clear();
				for (Container icon : snapshot) {
					add(icon).padTop(AssetConfig.scale(2));
				}
			}
		}), this);
	}

	@Override
	public void onActionCompleted(Action action) {
	}
}
