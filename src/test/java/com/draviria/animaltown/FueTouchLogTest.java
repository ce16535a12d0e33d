package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.backend.Utility.StringPair;
import com.draviria.events.EventManager;
import com.draviria.events.LogSender;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D11: while the first-time experience runs, the player's touches are logged (stage, place, what
 * was touched, the FUE quest) and sent as one BI event per full batch, the rest when the game
 * pauses; outside the FUE nothing is logged.
 */
public class FueTouchLogTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"gameParameters\":[{\"id\":\"fue_bi_event_batch_size\",\"value\":\" 3 \"}]}";

	static final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
	static Actor touched;

	/** The BI events the game sends, as their parameters. */
	public static class Events extends LogSender {
		@Override
		public void process(String baseUrl, List<StringPair> params) {
			Map<String, String> event = new HashMap<String, String>();
			for (StringPair pair : params) {
				event.put(pair.first, pair.second);
			}
			events.add(event);
		}
	}

	/** The HUD, with screen and stage coordinates the same; a touch hits the test's actor. */
	public static class Hud extends FixedStage {
		Hud() {
			super(0, 0, false, null); // never run: allocated without a constructor
		}

		@Override
		public Vector2 screenToStageCoordinates(Vector2 screenCoords) {
			return screenCoords;
		}

		@Override
		public Actor hit(float stageX, float stageY, boolean touchable) {
			return touched;
		}
	}

	private FUEEventHandler handler;
	private Object realSender;
	private Hud hud;

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.installMarket(MARKET);
		events.clear();
		Field sender = EventManager.class.getDeclaredField("logSender");
		sender.setAccessible(true);
		realSender = sender.get(null);
		sender.set(null, PopupTestSupport.allocate(Events.class));
		hud = PopupTestSupport.allocate(Hud.class);
		// an unnamed icon inside the shop button named with its instance number
		Group button = new Group();
		button.setName("hud_shop_button_2");
		touched = new Actor();
		button.addActor(touched);
		handler = new FUEEventHandler();
		handler.setBatchSize();
	}

	@After
	public void tearDown() throws Exception {
		KiwiGame.setFueActive(false);
		Field sender = EventManager.class.getDeclaredField("logSender");
		sender.setAccessible(true);
		sender.set(null, realSender);
		PopupTestSupport.uninstall();
	}

	@Test
	public void touchesAreSentInBatchesDuringTheFue() {
		KiwiGame.setFueActive(true);
		handler.setFUEQuestID("fue_q1");

		handler.onTouchDown(hud, 100, 40);
		handler.onTouchUp(hud, 101, 41);
		assertTrue(events.isEmpty());
		handler.onTouchDown(hud, 300, 60);

		assertEquals(1, events.size());
		Map<String, String> event = events.get(0);
		assertEquals(FUEEventHandler.FUE_EVENT, event.get("event"));
		assertEquals("fue_q1", event.get("fue_quest_id"));
		String[] lines = event.get("events").split("\n");
		assertEquals(3, lines.length);
		assertEquals("Hud down at 100,40 and isoCoords as -50,-50; fue quest id being fue_q1, clicked on hud_shop_button", lines[0]);
		assertTrue(lines[1], lines[1].startsWith("Hud up at 101,41"));
		// the rest goes out when the game pauses
		handler.onTouchDrag(hud, 5, 6);
		handler.onGamePause();
		assertEquals(2, events.size());
		assertTrue(events.get(1).get("events").startsWith("Hud drag at 5,6"));
		handler.onGamePause();
		assertEquals(2, events.size());
	}

	@Test
	public void nothingIsLoggedOutsideTheFue() {
		KiwiGame.setFueActive(false);
		for (int i = 0; i < 5; i++) {
			handler.onTouchDown(hud, i, i);
		}
		handler.onGamePause();
		assertTrue(events.isEmpty());
	}
}
