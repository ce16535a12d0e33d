package com.draviria.animaltown;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.core.groups.TileGroup;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the player's touches while the first-time experience (FUE) runs: where, on which stage,
 * on what and during which FUE quest. They are sent as one BI event each time a batch is full,
 * and when the game pauses.
 */
public class FUEEventHandler {

	public static final String FUE_EVENT = "fue_touch_events";
	private static final int DEFAULT_BATCH_SIZE = 10;

	private final List<FUEEventItem> events = new ArrayList<FUEEventItem>();
	private final FUEEventItem current = new FUEEventItem();
	private final Vector2 tmpVector = new Vector2();
	private int batchSize = DEFAULT_BATCH_SIZE;
	private String fueQuestId;

	public void setTileGroup(TileGroup tileGroup) {
		current.setTileGroup(tileGroup);
	}

	/**
	 * Takes the batch size from the fue_bi_event_batch_size game parameter.
	 */
	public void setBatchSize() {
		try {
			batchSize = Integer.parseInt(GameParameter.GameParam.FUE_BI_EVENT_BATCH_SIZE.getValue("" + DEFAULT_BATCH_SIZE).trim());
		} catch (Exception e) {
			batchSize = DEFAULT_BATCH_SIZE;
		}
		if (batchSize < 1)
			batchSize = 1;
	}

	public void setFUEQuestID(String questId) {
		this.fueQuestId = questId;
		current.setFueQuestId(questId);
	}

	public void onTouchDown(Stage stage, int screenX, int screenY) {
		record(stage, screenX, screenY, "down");
	}

	public void onTouchUp(Stage stage, int screenX, int screenY) {
		record(stage, screenX, screenY, "up");
	}

	public void onTouchDrag(Stage stage, int screenX, int screenY) {
		record(stage, screenX, screenY, "drag");
	}

	public void onGamePause() {
		flush();
	}

	private void record(Stage stage, int screenX, int screenY, String touch) {
		if (!KiwiGame.isFueActive())
			return;
		current.reset();
		current.setCoords(screenX, screenY);
		current.setStageName(stage.getClass().getSimpleName() + " " + touch);
		current.setFueQuestId(fueQuestId);
		stage.screenToStageCoordinates(tmpVector.set(screenX, screenY));
		Actor hit = stage.hit(tmpVector.x, tmpVector.y, true);
		while (hit != null && hit.getName() == null)
			hit = hit.getParent();
		if (hit != null)
			current.setClickedItem(hit.getName());
		events.add(current.clone());
		if (events.size() >= batchSize)
			flush();
	}

	/**
	 * Sends the recorded events, one line each, and forgets them.
	 */
	public void flush() {
		if (events.isEmpty())
			return;
		StringBuilder builder = new StringBuilder();
		for (FUEEventItem item : events) {
			builder.append(item.toString());
		}
		events.clear();
		Map<String, String> params = new HashMap<String, String>();
		params.put("fue_quest_id", fueQuestId == null ? "" : fueQuestId);
		params.put("events", builder.toString());
		EventManager.logBIEvent(FUE_EVENT, User.getLevel(DbResource.Resource.XP), params);
	}
}
