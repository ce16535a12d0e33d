/*
 * Fixed-size placeholder container, sized from UIProperties.TEN on both sides, that is hidden by
 * default and only shown, tinted gray, when debug is on.
 */
package com.draviria.core.uitool.ui;

import com.badlogic.gdx.graphics.Color;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.utility.enums.UIProperties;

public class EmptyCellActor extends Container {
	private boolean debug = false;

	public EmptyCellActor(boolean debug) {
		super(UIProperties.TEN.getValue(), UIProperties.TEN.getValue());
		debug(debug);
	}

	public EmptyCellActor() {
		this(false);
	}

	public void debug(boolean debug) {
		this.debug = debug;
		if (debug) {
			setColor(Color.GRAY);
			setVisible(true);
		} else {
			setVisible(false);
		}
	}

}
