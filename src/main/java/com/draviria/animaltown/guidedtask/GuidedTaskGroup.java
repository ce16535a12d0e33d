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
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.stages.PanListener;

import java.util.ArrayList;

/**
 * The first-time experience: while a quest with guided tasks is active, the narrator tells the
 * open guided task and a pointer bobs over its target, a widget of the UI or an actor of the town
 * (followed as the town pans). A forced guided task holds the player to it: the stages then
 * report the game as being in FUE mode. The pointer lies on hudGroup, above the HUD and below the
 * popups; the narration in this group, below the HUD, so that it hides no popup's buttons.
 */
public class GuidedTaskGroup extends Group implements PanListener {

	public static Group hudGroup = new Group();
	public static Group popupGroup = new Group();

	private final CustomSkin skin;
	private GuidedTaskNarrationContainer narration;
	private TextureAssetImage pointer;
	private Actor pointerTarget;
	private final Vector2 tmpVector = new Vector2();
	private Quest currentQuest;
	private QuestTask shownTask;
	private boolean forced = false;

	public GuidedTaskGroup(String name, CustomSkin skin) {
		super();
		setName(name);
		this.skin = skin;
		// the narration only tells: taps go through it
		setTouchable(Touchable.disabled);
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

	/**
	 * A guided task done: the narration and the pointer move on to the next open one.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		QuestTask openTask = currentQuest != null ? getOpenGuidedTask(currentQuest) : null;
		if (currentQuest != null && openTask != shownTask) {
			showTask(openTask);
		}
	}

	private void showTask(QuestTask task) {
		shownTask = task;
		if (narration != null) {
			if (currentQuest != null)
				narration.setNarrator(currentQuest.getQuestAnnouncer());
			narration.setNarrationText(task == null || task.frontDescription == null ? "" : task.frontDescription);
		}
		removePointer();
		String targetId = task == null || task.activityTask == null ? null : task.activityTask.getTargetId();
		if (targetId != null && KiwiGame.uiStage != null) {
			Actor target = KiwiGame.uiStage.getRoot().findActor(targetId);
			if (target == null && KiwiGame.gameStage != null) {
				target = KiwiGame.gameStage.getRoot().findActor(targetId);
			}
			if (target != null) {
				addPointer(target);
			}
		}
	}

	private void addPointer(Actor target) {
		pointer = new TextureAssetImage(UiAsset.GUIDED_TASK_DIRECTED_POINTER);
		pointer.setName(WidgetId.GUIDED_TASK_DIRECTED_POINTER.getName());
		pointer.setTouchable(Touchable.disabled);
		pointerTarget = target;
		placePointer();
		float bob = AssetConfig.scale(15);
		pointer.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, bob, 0.4f), Actions.moveBy(0, -bob, 0.4f))));
		hudGroup.addActor(pointer);
	}

	/**
	 * Puts the pointer above its target, in the UI stage's coordinates.
	 */
	private void placePointer() {
		if (pointer == null || pointerTarget == null || pointerTarget.getStage() == null) {
			return;
		}
		Vector2 top = com.draviria.core.utility.Utility.getMainGame().toStageCoordinates(pointerTarget, RelativePosition.TOP, tmpVector);
		pointer.setPosition(top.x - UiAsset.GUIDED_TASK_DIRECTED_POINTER.getWidth() / 2f, top.y);
	}

	/**
	 * The town moved: a pointer on a town actor follows it.
	 */
	@Override
	public void pan(float deltaX, float deltaY) {
		if (pointerTarget != null && pointerTarget.getStage() != KiwiGame.uiStage) {
			pointer.clearActions();
			placePointer();
			float bob = AssetConfig.scale(15);
			pointer.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, bob, 0.4f), Actions.moveBy(0, -bob, 0.4f))));
		}
	}

	private void removePointer() {
		if (pointer != null) {
			pointer.remove();
			pointer = null;
		}
		pointerTarget = null;
	}

	/**
	 * Tells the stage whether the touch happened during a forced guided task.
	 */
	public boolean onTouchDown(Stage stage, int pointer, int button) {
		return hasForcedTask();
	}

	public void hide() {
		setVisible(false);
		hudGroup.setVisible(false);
		popupGroup.setVisible(false);
	}

	public void show() {
		setVisible(true);
		hudGroup.setVisible(true);
		popupGroup.setVisible(true);
	}

	public void onVisitingNeighbor() {
		hide();
	}

	public void onReturningHome() {
		show();
	}

	public static void disposeOnFinish() {
		hudGroup = new Group();
		popupGroup = new Group();
	}
}
