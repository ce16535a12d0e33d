/*
 * Base popup for mini games that keeps the game id, source and session id and logs "shown" and
 * close events for them. activate and stash compare the lower-cased popup name with prefix lists
 * from GameParameter and log only for the first prefix that matches. Static helpers show or hide
 * an active quest by id, and onGamePlayed reports a play to quest tasks.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericMiniGamePopup extends PopUp {

	protected String mini_game_id;
	protected String mini_game_source;
	/**
	 * Sent with every event and stays 0 unless a subclass sets it.
	 */
	protected Long sessionId = 0L;
	
	public GenericMiniGamePopup(UiAsset popupBgAsset, WidgetId widgetId, String gameId, String gameSource) {
		super(popupBgAsset, widgetId);
		mini_game_id = gameId;
		mini_game_source = gameSource;
	}
	
	@Override
	public boolean activate() {
		boolean activate = super.activate();
		if(activate) {
			// Prefixes are compared against this lower-cased name, so a prefix with capital
			// letters never matches.
			String popupId = Utility.toLowerCase(popupWidgetName());

			// tag the device and log the event for the first configured popup name prefix that matches
			if(GameParameter.genericPopupActivatedEvents != null && GameParameter.genericPopupActivatedEvents.size() > 0) {
				for (String segmentPopupName : GameParameter.genericPopupActivatedEvents) {
					if (popupId.startsWith(segmentPopupName)) {
						try {
							JSONObject tags = new JSONObject();
							tags.put("last_minigame_id", mini_game_id);
							tags.put("last_minigame_timestamp", Utility.getCurrentEpochTime());
							KiwiGame.deviceApp.logOneSignalTag(tags);
						} catch (JSONException ex) {
							// A failed tag build is only logged at debug level; the shown event
							// below is still sent.
							Gdx.app.debug("MiniGamePopup", ex.toString());
						}

						// send minigame event
						EventManager.logMiniGameEvent(User.getLevel(DbResource.Resource.XP), "shown", widgetId.getName(), mini_game_id, mini_game_source, sessionId);

						// Stops at the first match, so a popup that matches several prefixes logs
						// once.
						break;
					}
				}
			}
		}
		return activate;
	}
	
	@Override
	public void stash(boolean triggerEvents) {
		// Deactivation happens whatever triggerEvents is; the flag only gates the close event.
		deactivate(true);
		if(triggerEvents) {
			String popupId = Utility.toLowerCase(popupWidgetName());

			if(GameParameter.genericPopupCloseEvents != null && GameParameter.genericPopupCloseEvents.size() > 0) {
				for (String segmentPopupName : GameParameter.genericPopupCloseEvents) {
					// The close payload is whatever was stored earlier through
					// setEventPayloadOnClose.
					if (popupId.startsWith(segmentPopupName)) {
						// send minigame event
						EventManager.logMiniGameEvent(User.getLevel(DbResource.Resource.XP), getEventPayloadOnClose(), widgetId.getName(), mini_game_id, mini_game_source, sessionId);
						break;
					}
				}
			}
		}
	}
	
	protected static void showQuest(String questId) {
		for(Quest quest : Quest.activeQuests) {
			// Matches by substring, and only the first active quest containing questId changes
			// before the quest queue UI is rebuilt.
			if(quest.id.contains(questId)) {
				quest.setVisible(true);
				QuestUI.populateQuestQueueUIStatic();
				break;
			}
		}
	}
	
	/**
	 * Same lookup as showQuest, but it hides the quest; unlike showQuest it is public.
	 */
	public static void hideQuest(String questId) {
		for(Quest quest : Quest.activeQuests) {
			if(quest.id.contains(questId)) {
				quest.setVisible(false);
				QuestUI.populateQuestQueueUIStatic();
				break;
			}
		}
	}
	
	public void onGamePlayed() {
		// Reported twice, once under this game's id and once under the generic "minigame" key, so
		// tasks tied to either one advance.
		QuestTask.notifyAction(ActivityTaskType.MINI_GAME_ACTIVITY, mini_game_id, MiniGameActivityTask.MiniGameActivity.PLAY);
		QuestTask.notifyAction(ActivityTaskType.MINI_GAME_ACTIVITY, "minigame", MiniGameActivityTask.MiniGameActivity.PLAY);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

}
