package com.draviria.animaltown.ui;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * The HUD button that takes the player back to a feature screen they left (for example to place
 * a won asset). Hidden until enable() gives it a handler; one tap runs the handler and hides it.
 */
public class BackButtonContainer extends Container {

	private BackButtonHandler handler;
	private final IntlLabel label;

	public BackButtonContainer(WidgetId widgetId) {
		super(widgetId);
		addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON);
		row();
		label = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), false);
		add(label);
		pack();
		disable();
	}

	public void enable(BackButtonHandler handler) {
		this.handler = handler;
		label.setText(handler.getText().toUpperCase());
		setVisible(true);
		activate();
	}

	public void disable() {
		handler = null;
		setVisible(false);
		deactivate();
	}

	public boolean isEnabled() {
		return handler != null;
	}

	@Override
	public void click(IWidgetId widgetId) {
		BackButtonHandler current = handler;
		disable();
		if (current != null)
			current.onBackPressed();
	}
}
