/*
 * Installs a player with one quest, earn 50 silver, which rewards 5 gold, and starts them with 100
 * silver. The first test drives resource changes on the render thread and checks the task count,
 * the quest status, the outro popup and the payout. The second test builds the HUD quest queue
 * with four icons created through a serialization constructor. It then checks the scroll arrows
 * and the queue's layout before and after scrolling down.
 */
package com.draviria.animaltown.db.quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.animaltown.ui.quest.QuestQueue;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sun.reflect.ReflectionFactory;

/**
 * A quest with one task, earn 50 silver: the task advances on earned silver only, and when it is
 * done the quest completes and pays its reward. The HUD's quest queue scrolls to its last icon.
 */
public class QuestTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.installPlayer("{\"version\":1400000000,"
				+ "\"resources\":[{\"id\":\"happiness\"},{\"id\":\"xp\"},{\"id\":\"silver\"},{\"id\":\"gold\"}],"
				+ "\"levels\":[{\"id\":1,\"resource\":{\"id\":\"happiness\"},\"level\":1},{\"id\":2,\"resource\":{\"id\":\"xp\"},\"level\":1}],"
				+ "\"quests\":[{\"id\":\"earn_quest\",\"name\":\"Earn\",\"visible\":false,\"priority\":1}],"
				+ "\"questTasks\":[{\"id\":\"earn_quest_task\",\"quest\":{\"id\":\"earn_quest\"},\"taskType\":\"resource_activity\","
				+ "\"taskActivity\":1,\"requiredQuantity\":50}],"
				+ "\"resourceActivityTasks\":[{\"id\":1,\"resource\":{\"id\":\"silver\"},\"activityType\":\"earn\"}],"
				+ "\"questRewards\":[{\"id\":1,\"quest\":{\"id\":\"earn_quest\"},\"resource\":{\"id\":\"gold\"},\"quantity\":5}]}");
		// Starting silver: after -40, +30 and +25 the player holds 115.
		User.initializeResource(Resource.SILVER, 100);
	}

	@After
	public void tearDown() throws Exception {
		PopupTestSupport.uninstall();
	}

	@Test
	public void taskAdvancesOnMatchingActionAndQuestCompletesWithReward() throws Exception {
		final Quest quest = AssetHelper.getQuest("earn_quest");
		// the quest's views, which need the skin and art, only record what they are asked to show
		final List<String> shown = new ArrayList<String>();
		// The proxy records each method name and returns false for boolean methods, since a null
		// result for a primitive would throw.
		PopupTestSupport.set(quest, "questUI", Proxy.newProxyInstance(IQuestUI.class.getClassLoader(), new Class[] { IQuestUI.class },
				(proxy, method, args) -> {
					shown.add(method.getName());
					return method.getReturnType() == boolean.class ? false : null;
				}));
		PopupTestSupport.onRenderThread(() -> quest.activate(false, true, false));
		QuestTask task = quest.getQuestTasks().get(0);
		assertTrue(task.isActivated());
		assertEquals(0, task.getCurrentQuantity());

		// spending silver, or earning gold, is not earning silver
		PopupTestSupport.onRenderThread(() -> {
			// Losing 40 silver is spending, and the 10 gold is another resource, so neither
			// advances an earn-silver task.
			User.updateResourceCount(Resource.SILVER, -40);
			User.updateResourceCount(Resource.GOLD, 10);
		});
		assertEquals(0, task.getCurrentQuantity());

		PopupTestSupport.onRenderThread(() -> User.updateResourceCount(Resource.SILVER, 30));
		// 30 of the 50 required.
		assertEquals(30, task.getCurrentQuantity());
		assertFalse(task.isCompleted());
		// The quest stays NONINITIALIZED while its task is unfinished.
		assertEquals(QuestStatus.NONINITIALIZED, quest.getStatus());

		// 30 + 25 = 55 reaches the 50 required, so the task and the quest complete on this update.
		PopupTestSupport.onRenderThread(() -> User.updateResourceCount(Resource.SILVER, 25));
		assertTrue(task.isCompleted());
		assertEquals(QuestStatus.COMPLETED, quest.getStatus());
		assertTrue(shown.contains("showQuestOutroPopup"));
		// The 10 gold earned earlier plus the 5-gold reward.
		assertEquals(10 + 5, User.getResourceCount(Resource.GOLD));
		assertEquals(115, User.getResourceCount(Resource.SILVER));
	}

	@Test
	public void theQuestQueueScrollsDownToItsLastIconWithTheArrowsBesideTheIcons() throws Exception {
		PopupTestSupport.installAssets(folder.getRoot(), true);
		// QuestIcon's own constructor needs fonts: each icon is only a Container with the icon background
		Constructor<?> icon = ReflectionFactory.getReflectionFactory().newConstructorForSerialization(QuestIcon.class,
				Container.class.getConstructor(BaseUiAsset.class));
		List<Quest> quests = new ArrayList<Quest>();
		for (int i = 0; i < 4; i++) {
			// Allocated without a constructor; only questUI is set, which is all the queue reads
			// here.
			Quest quest = PopupTestSupport.allocate(Quest.class);
			QuestUI questUI = new QuestUI(quest, null);
			questUI.questIconUI = (QuestIcon) icon.newInstance(UiAsset.QUEST_ICON_BG);
			PopupTestSupport.set(quest, "questUI", questUI);
			quests.add(quest);
		}
		FixedStage hud = KiwiGame.uiStage;
		// initializeQuestQueue is private and is reached by reflection; the stage is given a new
		// hud group before it runs and fills questQueueUI.
		PopupTestSupport.set(hud, "hudGroup", hud.new FixedStageGroup());
		Method initializeQuestQueue = FixedStage.class.getDeclaredMethod("initializeQuestQueue");
		initializeQuestQueue.setAccessible(true);
		initializeQuestQueue.invoke(hud);
		QuestQueue queue = hud.questQueueUI;
		QuestIcon last = quests.get(3).getQuestUI().getQuestIconUI();

		// With four quests the last icon is left out and the down arrow appears, so the queue
		// shows fewer than four icons at once.
		queue.rePopulateQuestHud(quests);
		assertTrue(WidgetId.QUEST_SCROLL_DOWN_BUTTON.getActor().isVisible());
		assertFalse(last.isDescendantOf(queue));
		// the queue holds what it shows, so the down arrow is not laid over the third icon
		assertTrue(queue.getHeight() >= queue.getPrefHeight());

		// Scrolling down brings the last icon in, hides the down arrow and shows the up arrow.
		queue.click(WidgetId.QUEST_SCROLL_DOWN_BUTTON);
		assertTrue(last.isDescendantOf(queue));
		assertFalse(WidgetId.QUEST_SCROLL_DOWN_BUTTON.getActor().isVisible());
		assertTrue(WidgetId.QUEST_SCROLL_UP_BUTTON.getActor().isVisible());
		assertTrue(queue.getHeight() >= queue.getPrefHeight());
		// The queue's top sits exactly at Config.HUD_LEFT_HEIGHT, checked with zero tolerance.
		assertEquals(Config.HUD_LEFT_HEIGHT, queue.getTop(), 0);
	}
}
