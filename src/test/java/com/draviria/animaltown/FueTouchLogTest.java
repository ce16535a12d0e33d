package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.db.quests.IQuestUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.core.ui.basic.BaseClickListener;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.backend.Utility.StringPair;
import com.draviria.events.EventManager;
import com.draviria.events.LogSender;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D11: the first-time experience is a quest of guided tasks, done one after the other; while it
 * runs, the player's touches are logged (stage, place, what was touched, the FUE quest) and sent as
 * one BI event per full batch, the rest when the game pauses; outside the FUE nothing is logged.
 */
public class FueTouchLogTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"gameParameters\":[{\"id\":\"fue_bi_event_batch_size\",\"value\":\" 3 \"}],"
			// the FUE quest: forced guided tasks on two HUD buttons
			+ "\"quests\":[{\"id\":\"fue_final_1\",\"name\":\"Welcome\",\"visible\":false,\"priority\":0}],"
			+ "\"questTasks\":[{\"id\":\"t_market\",\"quest\":{\"id\":\"fue_final_1\"},\"taskType\":\"guided\",\"taskActivity\":1,\"requiredQuantity\":1,\"displayOrder\":1},"
			+ "{\"id\":\"t_settings\",\"quest\":{\"id\":\"fue_final_1\"},\"taskType\":\"guided\",\"taskActivity\":2,\"requiredQuantity\":1,\"displayOrder\":2}],"
			+ "\"guidedTasks\":[{\"id\":1,\"baseActivityTaskType\":\"widget_activity\",\"baseActivityTaskId\":1,\"forced\":true},"
			+ "{\"id\":2,\"baseActivityTaskType\":\"widget_activity\",\"baseActivityTaskId\":2,\"forced\":true}],"
			+ "\"widgetActivityTasks\":[{\"id\":1,\"widgetId\":\"hud_market_button\",\"activity\":\"click\"},"
			+ "{\"id\":2,\"widgetId\":\"hud_settings_button\",\"activity\":\"click\"}]}";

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

	/**
	 * The FUE quest's forced guided tasks hold the game in FUE mode; a click on a HUD button (the
	 * click listener hands it to the game) counts the guided task on it, the guide moves on to the
	 * next task, and the quest's end ends the FUE.
	 */
	@Test
	public void guidedTasksAdvanceOnClicksOfTheirWidgets() throws Exception {
		PopupTestSupport.setUserId("42");
		GuidedTaskGroup guide = new GuidedTaskGroup("GUIDED_TASK_GROUP", null);
		PopupTestSupport.set(KiwiGame.uiStage, "guidedTaskGroup", guide);
		PopupTestSupport.set(KiwiGame.uiStage, "root", new Group());
		FluidStage town = PopupTestSupport.allocate(FluidStage.class);
		PopupTestSupport.set(town, "root", new Group());
		PopupTestSupport.set(town, "mFUEEventHandler", handler);
		KiwiGame.gameStage = town;
		KiwiGame.uiStage.market = PopupTestSupport.allocate(Shop.class);
		PopupTestSupport.gameAnswers.put("onWidgetClicked", args -> {
			new MainGame().onWidgetClicked((IWidgetId) args[0]);
			return null;
		});
		final Quest quest = AssetHelper.getQuest("fue_final_1");
		PopupTestSupport.set(quest, "questUI", Proxy.newProxyInstance(IQuestUI.class.getClassLoader(), new Class[] { IQuestUI.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
		PopupTestSupport.onRenderThread(() -> quest.activate(false, true, false));
		assertTrue(guide.hasForcedTask());
		assertTrue(KiwiGame.isFueActive());

		BaseClickListener hudClicks = new BaseClickListener(new IClickListener() {
			public void click(IWidgetId widgetId) {
			}

			public void doubleClick(IWidgetId widgetId) {
			}

			public void focus() {
			}

			public void unfocus() {
			}
		});
		PopupTestSupport.onRenderThread(() -> {
			hudClicks.clicked(WidgetId.HUD_MARKET_BUTTON);
			guide.act(0);
		});
		assertTrue(quest.getQuestTasks().get(0).isCompleted());
		Field shown = GuidedTaskGroup.class.getDeclaredField("shownTask");
		shown.setAccessible(true);
		assertEquals("t_settings", ((QuestTask) shown.get(guide)).getId());

		PopupTestSupport.onRenderThread(() -> hudClicks.clicked(WidgetId.HUD_SETTINGS_BUTTON));
		assertFalse(guide.hasForcedTask());
		assertFalse(KiwiGame.isFueActive());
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
