/*
 * Covers the HUD challenge button, the challenge-state logic of LeaderboardPopup, its one-time
 * automatic scheduling, and the rating a team's rank earns. setUp meets the social prerequisites:
 * a stored dependent quest, a social profile, a level at the social minimum and team challenges
 * switched on. It also adds an active challenge whose player window has not yet opened. Tests then
 * move that window's times around now to reach each state.
 */
package com.draviria.animaltown.playerrating.ui;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.playerrating.ui.LeaderboardPopup.ChallengeState;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.workers.CustomRunnable;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * D17: the challenge button of the HUD opens the leaderboard on the tab the challenge calls for,
 * and the challenge tab shows where the running challenge stands; the team's rank gives the player his rating.
 */
public class LeaderboardPopupTest {
    /** Records the tab the HUD opens the leaderboard on, instead of building it (that needs GL). */
    public static class RecordingChallengeHud extends ChallengeHudContainer {
        /**
         * Holds the tab passed to checkGUEandshowPopup; it stays null if nothing is opened.
         */
        WidgetId opened;

        RecordingChallengeHud() {
            // PopupTestSupport.allocate skips constructors, so this super(null) is never reached.
            super(null); // never run: allocated without a constructor
        }

        @Override
        public void checkGUEandshowPopup(WidgetId tab) {
            opened = tab;
        }
    }

    Quest challenge;
    long now;

    @Before
    public void setUp() throws Exception {
        PopupTestSupport.install();
        PopupTestSupport.preferences.put("kiwi_user_id_007", "7");
        // openGameDb returns the connection source, and the dependent quest is stored there.
        Quest dependent = new Quest();
        dependent.id = Config.TEAM_CHALLENGE_DEPENDENT_QUEST;
        DaoManager.createDao(PopupTestSupport.openGameDb(), Quest.class).create(dependent);
        User.socialProfiles.put(SocialNetworkSource.KIWI, PopupTestSupport.allocate(SocialUser.class));
        Level level = new Level();
        // The XP level is set to exactly the minimum social level.
        level.level = Config.SOCIAL_MINIMUM_USER_LEVEL;
        User.currentLevelMap.put(DbResource.Resource.XP, level);
        GameParameter.teamChallengeEnabled = true;
        now = Utility.getCurrentEpochTimeOnServer();
        challenge = new Quest();
        challenge.id = "challenge_fishing";
        // The challenge started 100 ago, but the player's window runs from 100 to 200 after now.
        challenge.actualStartTime = "" + (now - 100);
        challenge.userStartTime = "" + (now + 100);
        challenge.userEndTime = "" + (now + 200);
        Quest.activeQuests.add(challenge);
    }

    @After
    public void tearDown() throws Exception {
        // The quest list, teams, profiles and levels are static, so each is emptied for the next
        // test.
        Quest.activeQuests.remove(challenge);
        TeamChallenge.teamChallenges.clear();
        User.socialProfiles.clear();
        User.currentLevelMap.clear();
        CustomRunnable.disposeOnFinish();
        PopupTestSupport.uninstall();
    }

    /**
     * Builds a HUD with the given challenge and chat count, clicks the challenge button and
     * returns the tab recorded.
     */
    WidgetId tap(Quest running, int chats) throws Exception {
        RecordingChallengeHud hud = PopupTestSupport.allocate(RecordingChallengeHud.class);
        PopupTestSupport.set(hud, "challengeQuest", running);
        PopupTestSupport.set(hud, "chatCount", chats);
        hud.click(WidgetId.HUD_CHALLENGE_BUTTON);
        return hud.opened;
    }

    @Test
    public void theHudOpensTheTabTheChallengeCallsFor() throws Exception {
        // With no challenge the leaderboard tab opens. With a challenge and no chats, the info tab
        // opens. With 2 chats, the team tab opens.
        assertEquals(WidgetId.LEADERBOARD_TAB, tap(null, 0));
        assertEquals(WidgetId.CHALLENGE_INFO_TAB, tap(challenge, 0));
        assertEquals(WidgetId.MY_TEAM_TAB, tap(challenge, 2));

        assertEquals(challenge, LeaderboardPopup.getChallengeQuest());
        // No entry in teamChallenges for this id means no team joined.
        assertEquals(ChallengeState.NO_TEAM_JOINED, LeaderboardPopup.getChallengeState(challenge));
        // A stored team of two members turns the state into TEAM_JOINED.
        TeamChallenge team = new TeamChallenge();
        team.teamMembers.add(new TeamChallenge.TeamMember());
        team.teamMembers.add(new TeamChallenge.TeamMember());
        TeamChallenge.teamChallenges.put(challenge.id, team);
        assertEquals(ChallengeState.TEAM_JOINED, LeaderboardPopup.getChallengeState(challenge));
        // A window start 50 before now means the activity has started.
        challenge.userStartTime = "" + (now - 50);
        assertEquals(ChallengeState.CHALLENGE_ACTIVITY_STARTED, LeaderboardPopup.getChallengeState(challenge));
        // Once the window end is 10 before now, the state becomes TEAM_CHALLENGE_NOT_STARTED.
        challenge.userEndTime = "" + (now - 10);
        assertEquals(ChallengeState.TEAM_CHALLENGE_NOT_STARTED, LeaderboardPopup.getChallengeState(challenge));
    }

    @Test
    public void aNewChallengeOpensTheLeaderboardByItselfOnce() throws Exception {
        // The first check queues one runnable, and the second call adds nothing, so the popup is
        // scheduled once.
        LeaderboardPopup.checkAndSchedulePopup();
        assertEquals(1, queuedRunnables());
        LeaderboardPopup.checkAndSchedulePopup();
        assertEquals(1, queuedRunnables());
    }

    @Test
    public void aScoringTeamEarnsThePlayerHisSeasonBasePlusTheRatingOfItsRank() throws Exception {
        // The player window opened 50 ago, so the challenge is running.
        challenge.userStartTime = "" + (now - 50);
        // This row ties the challenge to season_1, the season whose base rating is used.
        Challenge row = new Challenge();
        row.id = challenge.id;
        row.season = "season_1";
        ConnectionSource db = GenericDbHelper.getConnectionSource(DbType.GAME_DB);
        DaoManager.createDao(db, Challenge.class).create(row);
        DaoManager.createDao(db, Quest.class).create(challenge);
        // Rank 1 earns 30 rating and ranks 2–10 earn 20.
        for (Object[] r : new Object[][] {{"first", 1, 1, 30}, {"top10", 2, 10, 20}}) {
            ChallengeReward reward = new ChallengeReward();
            reward.id = (String) r[0];
            reward.challengeId = challenge.id;
            reward.startRank = (Integer) r[1];
            reward.endRank = (Integer) r[2];
            reward.userRating = (Integer) r[3];
            DaoManager.createDao(db, ChallengeReward.class).create(reward);
        }
        // season_1 starts from a base rating of 40.
        UserSeason.userSeasons.add(new UserSeason("season_1", 40, 0, "initialized"));
        TeamChallenge team = new TeamChallenge();
        team.challengeId = challenge.id;
        // The team is ranked 2, and its one member scored 120.
        team.rank = 2;
        TeamChallenge.TeamMember member = new TeamChallenge.TeamMember();
        member.score = 120;
        team.teamMembers.add(member);
        TeamChallenge.teamChallenges.put(challenge.id, team);
        java.util.List<String> sent = new java.util.ArrayList<String>();
        PopupTestSupport.recordServerCalls(sent);

        // 40 + 20 for rank 2 gives 60, which is sent once to the server with the season.
        User.updateNewRating(true);
        assertEquals(60, User.getUpdatedUserRating());
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("&new_rating=60&") && sent.get(0).contains("&season=season_1"));
        // Moving to rank 1 gives 40 + 30 = 70.
        team.rank = 1;
        assertEquals(70, User.getUpdatedUserRating());
        // Clears the season list this test filled.
        UserSeason.disposeOnFinish();
    }

    /**
     * Reads the private static runnableQ by reflection and returns its size.
     */
    static int queuedRunnables() throws Exception {
        java.lang.reflect.Field queue = CustomRunnable.class.getDeclaredField("runnableQ");
        queue.setAccessible(true);
        return ((java.util.List<?>) queue.get(null)).size();
    }
}
