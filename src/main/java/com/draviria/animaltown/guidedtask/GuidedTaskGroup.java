package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;

import java.util.ArrayList;

/**
 * The first-time experience on the UI stage: while a quest with guided tasks is active, the
 * narrator tells the open guided task and a pointer bobs over its target when the target is on
 * the UI. A forced guided task holds the player to it: the stages then report the game as being
 * in FUE mode.
 */
public class GuidedTaskGroup extends Group {

	private final CustomSkin skin;
	private GuidedTaskNarrationContainer narration;
	private TextureAssetImage pointer;
	private Quest currentQuest;
	private boolean forced = false;

	public GuidedTaskGroup(String name, CustomSkin skin) {
		super();
		setName(name);
		this.skin = skin;
		setTouchable(Touchable.childrenOnly);
	}

	/**
	 * Builds the narration and takes up a guided quest that is already active.
	 */
	public void initialize() {
		if (narration == null) {
			narration = new GuidedTaskNarrationContainer(skin);
			narration.setNarrationText("");
			addActor(narration);
		}
		for (Quest quest : new ArrayList<Quest>(Quest.activeQuests)) {
			if (quest.hasGuidedTasks()) {
				onQuestActivation(quest);
				break;
			}
		}
	}

	public boolean hasForcedTask() {
		return currentQuest != null && forced;
	}

	public Quest getCurrentQuest() {
		return currentQuest;
	}

	public void onQuestActivation(Quest quest) {
		if (!quest.hasGuidedTasks() || (currentQuest != null && currentQuest != quest)) {
			return;
		}
		currentQuest = quest;
		forced = quest.hasForcedGuidedTasks();
		KiwiGame.setFueActive(true, quest.id);
		showTask(getOpenGuidedTask(quest));
	}

	public void onQuestComplete(Quest quest) {
		if (quest != currentQuest) {
			return;
		}
		currentQuest = null;
		forced = false;
		KiwiGame.setFueActive(false);
		showTask(null);
		for (Quest next : new ArrayList<Quest>(Quest.activeQuests)) {
			if (next != quest && next.hasGuidedTasks()) {
				onQuestActivation(next);
				break;
			}
		}
	}

	private static QuestTask getOpenGuidedTask(Quest quest) {
		if (quest.getQuestTasks() == null)
			return null;
		for (QuestTask task : quest.getQuestTasks()) {
			if (task.getActivityTaskType() == ActivityTaskType.GUIDED && !task.isCompleted()) {
				return task;
			}
		}
		return null;
	}

	private void showTask(QuestTask task) {
		if (narration != null) {
			if (currentQuest != null)
				narration.setNarrator(currentQuest.getQuestAnnouncer());
			narration.setNarrationText(task == null || task.frontDescription == null ? "" : task.frontDescription);
		}
		removePointer();
		String targetId = task == null || task.activityTask == null ? null : task.activityTask.getTargetId();
		if (targetId != null && KiwiGame.uiStage != null) {
			Actor target = KiwiGame.uiStage.getRoot().findActor(targetId);
			if (target != null) {
				addPointer(target);
			}
		}
	}

	private void addPointer(Actor target) {
		pointer = new TextureAssetImage(UiAsset.GUIDED_TASK_DIRECTED_POINTER);
		pointer.setName(WidgetId.GUIDED_TASK_DIRECTED_POINTER.getName());
		pointer.setTouchable(Touchable.disabled);
		Vector2 top = target.localToStageCoordinates(new Vector2(target.getWidth() / 2, target.getHeight()));
		pointer.setPosition(top.x - UiAsset.GUIDED_TASK_DIRECTED_POINTER.getWidth() / 2f, top.y);
		float bob = AssetConfig.scale(15);
		pointer.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, bob, 0.4f), Actions.moveBy(0, -bob, 0.4f))));
		addActor(pointer);
	}

	private void removePointer() {
		if (pointer != null) {
			pointer.remove();
			pointer = null;
		}
	}

	/**
	 * Tells the stage whether the touch happened during a forced guided task.
	 */
	public boolean onTouchDown(Stage stage, int pointer, int button) {
		return hasForcedTask();
	}

	public void hide() {
		setVisible(false);
	}

	public void show() {
		setVisible(true);
	}

	public void onVisitingNeighbor() {
		hide();
	}

	public void onReturningHome() {
		show();
	}

	public static void disposeOnFinish() {
	}
}
