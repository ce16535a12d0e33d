/*
 * Drives a popup group through scripted frames to check its queue. Scheduled popups show one per
 * frame, in the order they were added. A popup with a delay holds back the ones behind it. Names
 * matching the suppressed list are never queued, and full-screen popups count as visible. setUp
 * installs game stubs for the faded background, the suppressed list, the popup limit and the
 * viewport size before the group is built. The shown list records each popup's name when its
 * showPopup runs.
 */
package com.draviria.core.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draviria.core.CoreTestGame;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreBaseDrawable;
import com.draviria.core.drawables.CoreDrawable;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PopupGroupTest {

	private final List<String> shown = new ArrayList<String>();
	private PopupGroup group;

	@Before
	public void setUp() {
		final BaseUiAsset faded = new BaseUiAsset(TextureAsset.get("ui/bgFaded.png", false)) {
			@Override
			public CoreDrawable getDrawable() {
				return new CoreBaseDrawable();
			}
		};
		// The suppressed list holds an empty string and "jackpot". The tests expect
		// "daily_jackpot_popup" to be refused while "quest_popup" is kept, so the empty entry does
		// not block every name.
		CoreTestGame.install(Map.of("getFadedBackgroundUiAsset", args -> faded,
				"getSuppressedPopupsList", args -> List.of("", "jackpot"), "getMaxPopupsInGame", args -> 3,
				"getUIViewPortWidth", args -> 800f, "getUIViewPortHeight", args -> 480f));
		group = new PopupGroup();
	}

	/**
	 * Builds a queue entry with the given delay that appends its name to shown when it is shown.
	 * The popup test's timing treats this delay as milliseconds.
	 */
	private ScheduledPopup popup(final String name, long delay) {
		return new ScheduledPopup(delay) {
			@Override
			public void showPopup() {
				shown.add(name);
			}

			@Override
			public String getPopupName() {
				return name;
			}
		};
	}

	/** One frame: the group is drawn (which polls its queue), then its actions run. */
	private void frame(float delta) {
		group.draw(null, 1);
		group.act(delta);
	}

	@Test
	public void queueShowsOnePopupAFrameInOrderAfterItsDelay() {
		group.schedulePopup(popup("first", 0));
		group.schedulePopup(popup("late", 1500));
		group.schedulePopup(popup("last", 0));
		// The delayed popup is the second entry, and a lookup by a widget id whose getName returns
		// "late" finds that same object.
		assertSame(group.getScheduledPopupQueue().get(1), group.findScheduledPopup(widgetId("late")));

		frame(0.1f);
		assertEquals(List.of("first"), shown);
		// The delayed popup leaves the queue at once and holds the next one back until it shows
		frame(1f);
		frame(0.3f);
		assertEquals(List.of("first"), shown);
		assertEquals(1, group.getScheduledPopupQueue().size);
		frame(0.3f);
		assertEquals(List.of("first", "late"), shown);
		// With "late" shown, this frame's poll shows "last" and empties the queue.
		frame(0.1f);
		assertEquals(List.of("first", "late", "last"), shown);
		assertFalse(group.hasScheduledPopup());
	}

	@Test
	public void suppressedPopupsAreNotScheduled() {
		group.schedulePopup(popup("daily_jackpot_popup", 0));
		assertFalse(group.hasScheduledPopup());
		assertNull(group.findScheduledPopup(widgetId("daily_jackpot_popup")));
		group.schedulePopup(popup("quest_popup", 0));
		frame(0.1f);
		assertEquals(List.of("quest_popup"), shown);
	}

	@Test
	public void fullScreenPopupsAreCountedAndSeen() {
		// Each popup claims it can override and be overridden, so both activations succeed and
		// both are counted as visible.
		assertTrue(fullScreenPopup("first").activate());
		assertTrue(group.isFullScreenPopupVisible());
		assertTrue(fullScreenPopup("second").activate());
		assertEquals(2, group.getVisiblePopupCount());
	}

	private BasePopUp fullScreenPopup(String name) {
		return new BasePopUp(800, 480, widgetId(name)) {
			public boolean canBeOverridden(com.draviria.core.ui.basic.IWidgetId id) { return true; }
			public boolean canOverride() { return true; }
			protected void initializeDefaultLayout() {}
			protected void pushRequiredTextureAssets() {}
			public boolean isFullScreen() { return true; }
			protected PopupGroup getParentPopupGroup() { return group; }
		};
	}

	/**
	 * A proxy that implements only getName. Every other IWidgetId method answers null, which
	 * throws if a caller unboxes a primitive return.
	 */
	private static com.draviria.core.ui.basic.IWidgetId widgetId(final String name) {
		return (com.draviria.core.ui.basic.IWidgetId) java.lang.reflect.Proxy.newProxyInstance(PopupGroupTest.class.getClassLoader(),
				new Class[] { com.draviria.core.ui.basic.IWidgetId.class },
				(proxy, method, args) -> method.getName().equals("getName") ? name : null);
	}
}
