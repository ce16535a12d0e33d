/*
 * Lays out a popup with a title, a close button, a column of four tab buttons and a body area, and
 * fills the body for one tab at a time through initTab. The leaderboard tab reads the shared
 * aroundMeUsers array under lockObj. The team tab reads the first TeamChallenge. The info tab
 * builds a ChallengeInfoBody from getChallengeState. The chat tab embeds the shared ChatBody,
 * which is hidden whenever that tab is left or the popup is stashed. checkAndSchedulePopup opens
 * the popup on the info tab once per challenge id, kept in a user preference.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.playerrating.TeamPlayerRank;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Size;
import com.draviria.workers.CustomRunnable;

/**
 * The team challenge screen, one tab at a time: the season's leaderboard around the player, the
 * running challenge, the player's team with its scores, and the team chat.
 */
public class LeaderboardPopup extends PopUp {
	public enum TeamChallengeHeaderTab {
		LEADERBOARD
	}

	/**
	 * Where the running challenge stands, for its info tab.
	 */
	public enum ChallengeState {
		NO_CHALLENGE_FOR_USER, TEAM_CHALLENGE_NOT_STARTED, NO_TEAM_JOINED, TEAM_JOINED, TEAM_FORMATION_GUE, TEAM_ACTIVITY_STARTED_GUE,
		CHALLENGE_ACTIVITY_STARTED
	}

	/**
	 * Preference key holding the id of the last challenge that checkAndSchedulePopup opened the
	 * popup for.
	 */
	public static String SHOWN_PREFERENCE = "leaderboard_shown_for_challenge";
	/**
	 * The players around the player on the season's leaderboard, as the server last sent them;
	 * lockObj guards them.
	 */
	public static TeamPlayerRank[] aroundMeUsers;
	public static Object lockObj = new Object();

	public Label titleLabel;
	TeamChallengeHeaderTab headerTab;
	String source;
	boolean fromNotification;
	VerticalContainer body;
	/**
	 * The tab the body now holds; it starts null, so the constructor's initTab call always builds.
	 */
	WidgetId currentTab;

	public LeaderboardPopup(TeamChallengeHeaderTab headerTab, WidgetId widgetId, WidgetId tab, boolean fromNotification, String source) {
		super(UiAsset.LEADERBOARD_BACKGROUND, widgetId);
		this.headerTab = headerTab;
		this.fromNotification = fromNotification;
		this.source = source;
		titleLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
		titleLabel.setPosition(AssetConfig.scale(140), getHeight() - AssetConfig.scale(60));
		addActor(titleLabel);
		Container close = new Container();
		close.setListener(this);
		close.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON);
		close.setPosition(getWidth() - AssetConfig.scale(60), getHeight() - AssetConfig.scale(60));
		addActor(close);
		Container tabs = new VerticalContainer();
		tabs.setListener(this);
		// Each button's label comes from its id, so CHALLENGE_INFO_TAB reads "CHALLENGE INFO".
		for (WidgetId tabId : new WidgetId[]{WidgetId.LEADERBOARD_TAB, WidgetId.CHALLENGE_INFO_TAB, WidgetId.MY_TEAM_TAB, WidgetId.CHAT_TAB}) {
			tabs.addTextButton(new Size((int) AssetConfig.scale(135), (int) AssetConfig.scale(57)), UiAsset.SEASON_BUTTON_CENTER, UiAsset.SEASON_BUTTON_CENTER, tabId, tabId.name().replace("_TAB", "").replace('_', ' '), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_14_CUSTOMBROWN), true)
					.padBottom(AssetConfig.scale(6));
			tabs.row();
		}
		tabs.pack();
		tabs.setPosition(AssetConfig.scale(5), AssetConfig.scale(120));
		addActor(tabs);
		body = new VerticalContainer();
		body.setPosition(AssetConfig.scale(140), AssetConfig.scale(40));
		body.setSize(getWidth() - AssetConfig.scale(170), getHeight() - AssetConfig.scale(120));
		addActor(body);
		// A null tab opens the leaderboard.
		initTab(tab != null ? tab : WidgetId.LEADERBOARD_TAB, false);
	}

	public static Quest getChallengeQuest() {
		return Quest.getFirstChallengeQuest();
	}

	/**
	 * Team formation runs from the challenge's start to the player's start, the activity from
	 * there to the player's end; outside both the challenge is not (or no longer) on.
	 */
	public static ChallengeState getChallengeState(Quest challenge) {
		if (challenge == null)
			return ChallengeState.NO_CHALLENGE_FOR_USER;
		// The two GUE flags are checked before any time window, in this order, so either one gives
		// its state whatever the challenge's times are.
		if (Config.TEAM_FORMATION_GUE_IN_PROGRESS)
			return ChallengeState.TEAM_FORMATION_GUE;
		if (Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS)
			return ChallengeState.TEAM_ACTIVITY_STARTED_GUE;
		if (challenge.isBetweenActualandUserStartTime()) {
			TeamChallenge team = TeamChallenge.getTeamChallengeByChallengeId(challenge.id);
			// A team counts as joined only with more than one member; a team of one reads
			// NO_TEAM_JOINED.
			return team != null && team.teamMembers.size() > 1 ? ChallengeState.TEAM_JOINED : ChallengeState.NO_TEAM_JOINED;
		}
		if (challenge.isBetweenUserStartandUserEndTime())
			return ChallengeState.CHALLENGE_ACTIVITY_STARTED;
		// Reached both before team formation begins and after the player's end time.
		return ChallengeState.TEAM_CHALLENGE_NOT_STARTED;
	}

	public void initTab(WidgetId tab, boolean refresh) {
		// Choosing the open tab again does nothing unless refresh is set, as prsJoinRandomTeam
		// does to redraw the team.
		if (tab == currentTab && !refresh)
			return;
		// The old tab is checked before currentTab changes, so leaving chat stops its redraws and
		// later messages count as notifications.
		if (currentTab == WidgetId.CHAT_TAB)
			ChatBody.getChatBodyInstance().hide();
		currentTab = tab;
		body.clear();
		switch (tab) {
			case CHALLENGE_INFO_TAB:
				titleLabel.setText(getChallengeQuest() != null ? getChallengeQuest().name : "");
				ChallengeInfoBody info = new ChallengeInfoBody(getChallengeState(getChallengeQuest()), this, getChallengeQuest());
				info.translate(-body.getX(), -body.getY()); // its layout is set in the popup's frame
				body.addActor(info);
				break;
			case MY_TEAM_TAB:
			case INVITES_BODY:
			case INVITES_BODY_CHANGED_STATE:
				// Both invite ids are stored as MY_TEAM_TAB, so a later click on the team tab is
				// seen as the open tab.
				currentTab = WidgetId.MY_TEAM_TAB;
				titleLabel.setText("My Team");
				showTeam();
				break;
			case CHAT_TAB:
				titleLabel.setText("Chat");
				ChatBody chat = ChatBody.getChatBodyInstance();
				body.add(chat);
				chat.show();
				break;
			default:
				// Any other id, LEADERBOARD_TAB included, ends here and is stored as
				// LEADERBOARD_TAB.
				currentTab = WidgetId.LEADERBOARD_TAB;
				titleLabel.setText("Leaderboard");
				showLeaderboard();
				break;
		}
	}

	void addRow(VerticalContainer list, String left, String right, boolean highlight) {
		Container row = new Container();
		// Highlighted rows (the player's own row or the team total) are bold yellow; each row
		// leaves 40 scaled units of margin inside the body.
		LabelStyleName style = highlight ? LabelStyleName.BOLD_18_CUSTOM_YELLOW : LabelStyleName.NORMAL_18_WHITE;
		row.add(new Label(left, KiwiGame.getSkin().getStyle(style))).expandX().left();
		row.add(new Label(right, KiwiGame.getSkin().getStyle(style))).right();
		list.add(row).width(body.getWidth() - AssetConfig.scale(40)).padBottom(AssetConfig.scale(4));
		list.row();
	}

	void showLeaderboard() {
		VerticalContainer list = new VerticalContainer();
		// disposeOnFinish takes the same lock, so it cannot clear the array partway through this
		// loop.
		synchronized (lockObj) {
			if (aroundMeUsers != null) {
				// A null array leaves an empty list; the player's own row is found by comparing
				// the numeric userId as text with User.getUserId().
				for (TeamPlayerRank player : aroundMeUsers)
					addRow(list, player.rank + ". " + player.networkUserName, "" + player.rating, ("" + player.userId).equals(User.getUserId()));
			}
		}
		body.add(new ScrollPane(list)).width(body.getWidth()).height(body.getHeight());
	}

	void showTeam() {
		VerticalContainer list = new VerticalContainer();
		TeamChallenge team = TeamChallenge.getFirstTeamChallenge();
		if (team != null) {
			for (TeamChallenge.TeamMember member : team.teamMembers)
				addRow(list, member.networkUserName != null ? member.networkUserName : "" + member.userId, "" + member.score, ("" + member.userId).equals(User.getUserId()));
			// A last highlighted row with an empty name shows the team's total score.
			addRow(list, "", "" + team.getTotalScore(), true);
		}
		body.add(new ScrollPane(list)).width(body.getWidth()).height(body.getHeight());
	}

	/**
	 * Puts the player in a random team of the challenge.
	 */
	public void prsJoinRandomTeam(Quest challengeQuest) {
		TeamChallenge team = TeamChallenge.getTeamChallengeByChallengeId(challengeQuest.id);
		// Without a local team record for the challenge, no request is sent and the tab stays as
		// it is.
		if (team == null)
			return;
		ServerApi.takeAction(ServerAction.SOCIAL_RANDOM_TEAM_JOIN, team, null, null, challengeQuest.getChallenge(), true, false);
		// The team tab is redrawn right after the call, from whatever TeamChallenge holds at that
		// moment.
		initTab(WidgetId.MY_TEAM_TAB, true);
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
			case LEADERBOARD_TAB:
			case CHALLENGE_INFO_TAB:
			case MY_TEAM_TAB:
			case CHAT_TAB:
				// Only the four tab ids switch tabs; every other id, such as the close button,
				// goes to PopUp's own handling.
				initTab(id, false);
				break;
			default:
				super.click(widgetId);
				break;
		}
	}

	@Override
	public void stash(boolean informTrackersOfStash) {
		// Hiding first means messages that arrive after the popup is put away count toward
		// chatNotifications.
		if (currentTab == WidgetId.CHAT_TAB)
			ChatBody.getChatBodyInstance().hide();
		super.stash(informTrackersOfStash);
	}

	/**
	 * Once the team challenge data is in: a challenge the player has not looked at yet opens on
	 * its info tab.
	 */
	public static void checkAndSchedulePopup() {
		Quest challenge = getChallengeQuest();
		// Returns when there is no challenge or when this challenge's id is already stored in the
		// preference.
		if (challenge == null || challenge.id.equals(User.getPreference(SHOWN_PREFERENCE, "")))
			return;
		if (getChallengeState(challenge) == ChallengeState.TEAM_CHALLENGE_NOT_STARTED)
			return;
		// The id is stored before the popup is scheduled, so later calls for the same challenge
		// return early.
		User.setPreference(SHOWN_PREFERENCE, challenge.id);
		// The popup is built inside the runnable handed to CustomRunnable.setRunnable, not within
		// this call.
		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				PopupGroup.getInstance().schedulePopup(new LeaderboardPopup(TeamChallengeHeaderTab.LEADERBOARD, WidgetId.LEADERBOARD_POPUP, WidgetId.CHALLENGE_INFO_TAB, false, "auto"));
			}
		});
	}

	public static void disposeOnFinish() {
		// Clears the shared leaderboard under the same lock that showLeaderboard reads it with.
		synchronized (lockObj) {
			aroundMeUsers = null;
		}
	}

	/** Backspace edits the chat's text field (as in SurveyPopup's text box); it does not close the popup. */
	@Override
	public void onBackSpacePressed() {
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
