package com.draviria.core.groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A group laid over the whole stage. Touches on it that no child takes go to its listener, so
 * that nothing under the overlay gets them.
 */
public class OverlayGroup extends Group {

	public interface OverlayGroupListener {
		public void onOverlayClicked(float x, float y);
	}

	private final OverlayGroupListener listener;

	public OverlayGroup(Stage stage, String name, OverlayGroupListener overlayGroupListener) {
		setName(name);
		this.listener = overlayGroupListener;
		setBounds(0, 0, stage.getWidth(), stage.getHeight());
		setTouchable(Touchable.enabled);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (listener != null && event.getTarget() == OverlayGroup.this) {
					listener.onOverlayClicked(x, y);
				}
			}
		});
	}
}
