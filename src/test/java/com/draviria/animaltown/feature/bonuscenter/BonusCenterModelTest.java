/*
 * Tests the claim flow of BonusCenterModel and IndividualChallengeModel: a quest task whose
 * current quantity reaches its required quantity can be claimed once, paying the feature reward
 * keyed by quest id and task id, and the claim is kept as user feature meta data with the value
 * CLAIMED. Set-up loads a market with a lantern collectable, one individual challenge with task
 * ic_rent and two feature rewards, builds an unsaved bonus quest with task task_1, and rebuilds
 * the bonus center's meta data. Several tests play out a restart by placing the server's data in
 * User.userFeatureMetaDatas or User.userDataWrapper and calling populateFeatureMetaData again.
 * User and the models hold static state, so tear-down and the tests reset the lantern count, the
 * reward map and those fields.
 */
package com.draviria.animaltown.feature.bonuscenter;

import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.individualchallenge.IndividualChallengeModel;
import com.draviria.animaltown.ui.common.HudContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.core.ui.basic.Container;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BonusCenterModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reward feature types join quest id and task id with a colon: bonus_quest:task_1 pays 2
     * lanterns and individual_challenge_1:ic_rent pays 3, each with probability 1.
     */
    static final String MARKET = "{\"version\":1400000000,"
            + "\"collectables\":[{\"id\":\"lantern_collectable\",\"name\":\"Lantern\"}],"
            + "\"quests\":[{\"id\":\"individual_challenge_1\",\"name\":\"Rent Day\"}],"
            + "\"questTasks\":[{\"id\":\"ic_rent\",\"quest\":{\"id\":\"individual_challenge_1\"},\"requiredQuantity\":1}],"
            + "\"featureRewards\":[{\"id\":1,\"featureType\":\"bonus_quest:task_1\",\"rewardType\":\"collectable\",\"reward\":\"lantern_collectable\",\"quantity\":2,\"probability\":1},"
            + "{\"id\":2,\"featureType\":\"individual_challenge_1:ic_rent\",\"rewardType\":\"collectable\",\"reward\":\"lantern_collectable\",\"quantity\":3,\"probability\":1}]}";

    /**
     * The bonus quest's task is built in set-up and never written to the database.
     */
    QuestTask task;

    @Before
    public void setUp() throws Exception {
        PopupTestSupport.installMarket(MARKET);
        PopupTestSupport.preferences.put("kiwi_user_id_007", "7");
        // allocate makes instances without running a constructor; id and qst are written through
        // set, while other fields are assigned directly.
        Quest quest = PopupTestSupport.allocate(Quest.class);
        quest.id = "bonus_quest";
        task = PopupTestSupport.allocate(QuestTask.class);
        PopupTestSupport.set(task, "id", "task_1");
        PopupTestSupport.set(task, "qst", quest);
        task.requiredQuantity = 3;
        // With no server meta data, populateFeatureMetaData starts the bonus center without any
        // claims.
        User.userFeatureMetaDatas = null;
        BonusCenterModel.populateFeatureMetaData();
    }

    @After
    public void tearDown() throws Exception {
        // Adding minus the current count puts the static lantern count back to 0 for the next
        // test.
        User.addCollectableCount("lantern_collectable", -User.getCollectableCount("lantern_collectable"));
        BonusCenterModel.disposeOnFinish();
        // The reward list map is static, so it is cleared along with closing the database.
        AssetHelper.featureRewardListMap.clear();
        PopupTestSupport.closeGameDb();
    }

    @Test
    public void aDoneTaskPaysItsRewardOnce() {
        // At 2 of 3 the task is neither claimable nor claimed, and claim refuses it.
        task.currentQuantity = 2;
        assertFalse(BonusCenterModel.bonusCenter.isToBeClaimed(task));
        assertFalse(BonusCenterModel.bonusCenter.claim(task));

        task.currentQuantity = 3;
        assertTrue(BonusCenterModel.bonusCenter.isToBeClaimed(task));
        // At 3 of 3 the claim pays the task's 2 lanterns; the second claim below is refused and
        // the count stays 2.
        assertTrue(BonusCenterModel.bonusCenter.claim(task));
        assertEquals(2, User.getCollectableCount("lantern_collectable"));
        assertTrue(BonusCenterModel.bonusCenter.isClaimed(task));
        assertFalse(BonusCenterModel.bonusCenter.claim(task));
        assertEquals(2, User.getCollectableCount("lantern_collectable"));
    }

    @Test
    public void aCottageBuiltBeforeARestartIsClaimedAfterIt() throws Exception {
        // The bundled game database supplies the q_build_home quest, whose first task is the
        // cottage.
        PopupTestSupport.openBundledGameDb();
        Quest quest = AssetHelper.getQuest("q_build_home");
        QuestTask cottage = quest.getQuestTasks().get(0);
        cottage.currentQuantity = 1;
        // Completing the quest records its task in the bonus center's userDataMap, and the next
        // line hands those records back as the server's data.
        BonusCenterModel.onQuestComplete(quest);
        // the next start: the server sends back the task data the model kept; the completed quest is not sent, so its task's count is 0
        User.userFeatureMetaDatas = BonusCenterModel.bonusCenter.userDataMap.values().toArray(new UserFeatureMetaData[0]);
        BonusCenterModel.populateFeatureMetaData();
        cottage.currentQuantity = 0;
        // Gold is 20 before the claim and 22 after it, so the cottage task pays 2 gold.
        User.getResources().put(DbResource.Resource.GOLD, 20);
        // The claim succeeds at a current quantity of 0, so completion here comes from the
        // restored meta data, not from the count.
        assertTrue(BonusCenterModel.bonusCenter.claim(cottage));
        assertEquals(22, User.getResourceCount(DbResource.Resource.GOLD));
        User.userFeatureMetaDatas = null;
    }

    @Test
    public void aFinishedIndividualChallengeIsListedForItsClaim() {
        Quest challenge = AssetHelper.getQuest("individual_challenge_1");
        QuestTask rent = challenge.getQuestTasks().get(0);
        rent.currentQuantity = 1;
        // questCompleted took it out of the active quests
        challenge.setStatus(QuestStatus.COMPLETED, false);
        // The completed challenge is still listed, which is what lets its task be claimed.
        assertTrue(IndividualChallengeModel.challenges.getQuests().contains(challenge));
        assertTrue(IndividualChallengeModel.challenges.claim(rent));
        // The 3 lanterns are the individual_challenge_1:ic_rent reward.
        assertEquals(3, User.getCollectableCount("lantern_collectable"));
    }

    @Test
    public void aFinishedChallengeIsClaimedOnceAfterARestart() {
        // the start's data: not the completed challenge (UserQuest refuses it), its task's count
        User.userDataWrapper = new Gson().fromJson("{\"userQuestTasks\":[{\"questTaskId\":\"ic_rent\",\"currentCount\":1}]}", UserDataWrapper.class);
        // The challenge has to be rebuilt from the start's task count alone.
        IndividualChallengeModel.populateFeatureMetaData();
        // the quest DAO's cache is weak: a collection drops what only it holds
        for (WeakReference<Object> probe = new WeakReference<Object>(new Object()); probe.get() != null; )
            System.gc();
        Quest challenge = AssetHelper.getQuest("individual_challenge_1");
        assertTrue(IndividualChallengeModel.challenges.getQuests().contains(challenge));
        assertTrue(IndividualChallengeModel.challenges.claim(challenge.getQuestTasks().get(0)));
        assertEquals(3, User.getCollectableCount("lantern_collectable"));

        // the next start: the claim the server keeps
        serverKeepsClaim(IndividualChallengeModel.challenges.featureType, "individual_challenge_1:ic_rent");
        IndividualChallengeModel.populateFeatureMetaData();
        // Once the claim is restored, a second claim is refused and the lantern count stays 3.
        assertFalse(IndividualChallengeModel.challenges.claim(challenge.getQuestTasks().get(0)));
        assertEquals(3, User.getCollectableCount("lantern_collectable"));
        // Both fields are cleared, since set-up only nulls userFeatureMetaDatas.
        User.userFeatureMetaDatas = null;
        User.userDataWrapper = null;
    }

    @Test
    public void aClaimTheServerKeepsCountsAsClaimedNextSession() {
        serverKeepsClaim(BonusCenterModel.bonusCenter.featureType, "bonus_quest:task_1");
        BonusCenterModel.populateFeatureMetaData();
        task.currentQuantity = 3;
        // With the server's claim in place, a finished task counts as claimed and is no longer
        // waiting to be claimed.
        assertTrue(BonusCenterModel.bonusCenter.isClaimed(task));
        assertFalse(BonusCenterModel.bonusCenter.isToBeClaimed(task));
        User.userFeatureMetaDatas = null;
    }

    /** The player's feature meta data as the server sends it at a start: the claim of one task. */
    private static void serverKeepsClaim(String featureType, String subType) {
        // A one-entry array replaces any meta data set before.
        UserFeatureMetaData claimed = new UserFeatureMetaData();
        claimed.setFeatureType(featureType);
        claimed.setFeatureSubType(subType);
        claimed.setValue(BonusCenterModel.CLAIMED);
        User.userFeatureMetaDatas = new UserFeatureMetaData[]{claimed};
    }

    /** The HUD keeps one icon an id (FixedStage.initializeHud): the new bonus center's icon keeps its own. */
    @Test
    public void itsHudIconLeavesTheNewBonusCentersIconItsPlace() throws Exception {
        // Assets go into the rule's temporary folder, which JUnit removes after the test.
        PopupTestSupport.installAssets(folder.getRoot(), true);
        FixedStage stage = KiwiGame.uiStage;
        // New hudIcons and hudList give the stage no icons left over from earlier tests.
        PopupTestSupport.set(stage, "hudIcons", new HudContainer());
        PopupTestSupport.set(stage, "hudList", new HashSet<Container>());
        stage.addToHudIcons(new BonusCenterHudIcon());
        assertTrue(stage.hasHudIcon(WidgetId.BONUS_CENTER_TASKS_HUD_ICON));
        assertFalse(stage.hasHudIcon(WidgetId.BONUS_CENTER_HUD_ICON));
    }
}
