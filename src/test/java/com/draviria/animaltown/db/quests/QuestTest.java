package com.draviria.animaltown.db.quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A quest with one task, earn 50 silver: the task advances on earned silver only, and when it is
 * done the quest completes and pays its reward.
 */
public class QuestTest {

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.setUserId("42");
		PopupTestSupport.installSkin();
		PopupTestSupport.set(KiwiGame.uiStage, "guidedTaskGroup", PopupTestSupport.allocate(GuidedTaskGroup.class));
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket("{\"version\":1400000000,"
				+ "\"resources\":[{\"id\":\"happiness\"},{\"id\":\"xp\"},{\"id\":\"silver\"},{\"id\":\"gold\"}],"
				+ "\"levels\":[{\"id\":1,\"resource\":{\"id\":\"happiness\"},\"level\":1},{\"id\":2,\"resource\":{\"id\":\"xp\"},\"level\":1}],"
				+ "\"quests\":[{\"id\":\"earn_quest\",\"name\":\"Earn\",\"visible\":false,\"priority\":1}],"
				+ "\"questTasks\":[{\"id\":\"earn_quest_task\",\"quest\":{\"id\":\"earn_quest\"},\"taskType\":\"resource_activity\","
				+ "\"taskActivity\":1,\"requiredQuantity\":50}],"
				+ "\"resourceActivityTasks\":[{\"id\":1,\"resource\":{\"id\":\"silver\"},\"activityType\":\"earn\"}],"
				+ "\"questRewards\":[{\"id\":1,\"quest\":{\"id\":\"earn_quest\"},\"resource\":{\"id\":\"gold\"},\"quantity\":5}]}");
		for (Resource resource : Resource.values()) {
			User.initializeResource(resource, 0);
		}
		User.initializeResource(Resource.SILVER, 100);
		User.setLevel(Resource.HAPPINESS, 1);
		User.setLevel(Resource.XP, 1);
		KiwiGame.uiStage.market = PopupTestSupport.allocate(Shop.class);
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
			User.updateResourceCount(Resource.SILVER, -40);
			User.updateResourceCount(Resource.GOLD, 10);
		});
		assertEquals(0, task.getCurrentQuantity());

		PopupTestSupport.onRenderThread(() -> User.updateResourceCount(Resource.SILVER, 30));
		assertEquals(30, task.getCurrentQuantity());
		assertFalse(task.isCompleted());
		assertEquals(QuestStatus.NONINITIALIZED, quest.getStatus());

		PopupTestSupport.onRenderThread(() -> User.updateResourceCount(Resource.SILVER, 25));
		assertTrue(task.isCompleted());
		assertEquals(QuestStatus.COMPLETED, quest.getStatus());
		assertTrue(shown.contains("showQuestOutroPopup"));
		assertEquals(10 + 5, User.getResourceCount(Resource.GOLD));
		assertEquals(115, User.getResourceCount(Resource.SILVER));
	}
}
