package com.draviria.core.ui.basic;

import com.draviria.core.utility.Size;

/**
 * Runs a Container through the press effects of TransformableTable. The container decides itself
 * whether it is locked and pressed.
 */
public class TransformableContainer extends TransformableTable<Container> {

	public TransformableContainer(Container container) {
		super(container);
	}

	public TransformableContainer(Container container, Size size) {
		super(container, size);
	}

	public TransformableContainer(Container container, IClickEffect effect) {
		super(container, effect);
	}

	public Container getContainer() {
		return innerTable;
	}

	@Override
	protected boolean isLocked() {
		return innerTable.isLocked();
	}

	@Override
	protected boolean isPressed() {
		return innerTable.isPressed();
	}
}
