/*
 * Keeps a set of FriendContainer widgets and acts as the click listener for each one, so a click
 * on any of them goes through this group. On each click the group calls activateContainer on every
 * member, then passes the click to the outer listener if there is one. A clicked FriendContainer
 * deactivates itself after its super.click returns, so if that call reaches this group, the
 * clicked one ends up deactivated and the unlocked others end up active.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.utils.Array;

import java.util.List;

public class ContainerGroup implements IClickListener{

	/**
	 * The group's own Array, filled by the constructors and add. It does not check for duplicates,
	 * so adding the same container twice puts it in the list twice.
	 */
	public final Array<FriendContainer> containerList = new Array<FriendContainer>();

	/**
	 * Stays null when the list-only constructor is used; click then only reactivates the
	 * containers.
	 */
	private IClickListener listener;

	public ContainerGroup(List<FriendContainer> buttons) {
		for (FriendContainer button : buttons) {
			button.setListener(this);
			containerList.add(button);
		}
	}

	public ContainerGroup(IClickListener listener, List<FriendContainer> buttons) {
		this.listener = listener;

		for (FriendContainer button : buttons) {
			button.setListener(this);
			containerList.add(button);
		}
	}

	/**
	 * The null checks in add apply here, unlike in the List constructors, which throw
	 * NullPointerException on a null list or null element.
	 */
	public ContainerGroup(IClickListener listener, FriendContainer... cbuttons) {
		this.listener = listener;
		add(cbuttons);
	}

	public void add (FriendContainer... buttons) {
		if (buttons == null)
			throw new IllegalArgumentException("buttons cannot be null.");
		for (FriendContainer button : buttons)
			add(button);
	}

	public void add (FriendContainer button) {
		if (button == null)
			throw new IllegalArgumentException("button cannot be null.");
		button.setListener(this);
		containerList.add(button);
	}

	@Override
	public void click(IWidgetId container) {
		// Runs before the outer listener, so that listener already sees the containers reset.
		// Locked containers keep their current look.
		initializeAllContainers();
		
		if(listener!=null)
			listener.click(container);
	}

	public void initializeAllContainers(){
		for (FriendContainer button : containerList) {
			button.activateContainer();
		}
	}

	@Override
	public void focus() {}

	@Override
	public void unfocus() {}

	@Override
	public void doubleClick(IWidgetId container) {}

	public Array<FriendContainer> getContainerList() {
		return containerList;
	}

}
