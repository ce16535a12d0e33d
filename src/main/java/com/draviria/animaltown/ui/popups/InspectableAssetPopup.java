/*
 * Keeps a static map from asset id to the AssetInspectTask waiting for that asset. add fills the
 * map, convertMessageMaptoString saves the task ids to a user preference, and
 * initializeAssetMessageMap rebuilds the map from that preference through the task DAO. show,
 * given the state of a tapped asset, takes the matching task out, saves the smaller map, reports
 * the inspection and opens the popup. The popup shows the narrator, an optional target image, the
 * narration text and an OK button.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Narration of an "inspect this asset" quest task. Active tasks wait in a map keyed by asset id,
 * kept in a user preference so that they outlive a restart; a tap on such an asset shows the
 * narration and counts the inspection.
 */
public class InspectableAssetPopup extends PopUp implements IClickListener {

    public static final String INSPECT_TASKS_PREFERENCE_KEY = "inspectable_asset_tasks";

    /**
     * One task per asset id: adding a second task for the same target replaces the first. The map
     * is keyed by asset id, but the preference stores task ids.
     */
    private static Map<String, AssetInspectTask> assetMessageMap = new HashMap<String, AssetInspectTask>();

    public InspectableAssetPopup(AssetInspectTask task) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.INSPECTABLE_ASSET_POPUP);
        // A missing title or narration text is shown as an empty string.
        initTitleAndCloseButton(task.narrationTitle == null ? "" : task.narrationTitle, (int) (getHeight() - AssetConfig.scale(62)),
                (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_32_CUSTOM_BROWN, true);
        TextureAssetImage narrator = new TextureAssetImage(GuidedTaskNarrationContainer.getNarratorAsset(task.narrator));
        narrator.setX(AssetConfig.scale(10));
        narrator.setY(AssetConfig.scale(60));
        addActor(narrator);

        Container textBox = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        textBox.setX(AssetConfig.scale(197));
        textBox.setY(AssetConfig.scale(80));
        addActor(textBox);
        // The target's market picture is shown only when the task asks for an image.
        if (task.hasImage) {
            textBox.add(new TextureAssetImage(task.getTarget().getMarketTextureAsset())).padLeft(AssetConfig.scale(10));
        }
        Label text = new IntlLabel(task.narrationText == null ? "" : task.narrationText, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), true);
        text.setWrap(true);
        text.setAlignment(Align.center, Align.center);
        textBox.add(text).expand().width(AssetConfig.scale(250)).padRight(AssetConfig.scale(20));

        addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.OK.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().right()
                .padRight(AssetConfig.scale(120)).padBottom(AssetConfig.scale(23));
        setListener(this);
    }

    public static void add(AssetInspectTask task) {
        // add changes only the in-memory map; the preference is rewritten only by
        // convertMessageMaptoString.
        assetMessageMap.put(task.getTargetId(), task);
    }

    /**
     * Stores the ids of the waiting tasks, comma separated.
     */
    public static void convertMessageMaptoString() {
        // Waiting tasks 12 and 40 are stored as "12,40", in the map's iteration order; an empty
        // map stores an empty string.
        StringBuilder ids = new StringBuilder();
        for (AssetInspectTask task : assetMessageMap.values()) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(task.getTaskId());
        }
        User.setPreference(INSPECT_TASKS_PREFERENCE_KEY, ids.toString());
    }

    /**
     * Rebuilds the map from the stored task ids (tasks are not re-added on quest restore).
     */
    public static void initializeAssetMessageMap() {
        // The map is replaced outright, so tasks added before this call are lost unless their ids
        // were stored.
        assetMessageMap = new HashMap<String, AssetInspectTask>();
        String stored = User.getPreference(INSPECT_TASKS_PREFERENCE_KEY, "");
        for (String id : stored.split(",")) {
            // Splitting an empty preference yields one empty piece, which is skipped here, as are
            // the blanks around commas.
            if (id.trim().isEmpty()) {
                continue;
            }
            try {
                // A non-numeric id is caught below and skipped; an id with no task row gives null
                // and is skipped.
                AssetInspectTask task = AssetHelper.getAssetInspectTaskDao().queryForId(Integer.valueOf(id.trim()));
                if (task != null) {
                    add(task);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A tap on an asset in this state: when an inspect task waits for the asset, the inspection
     * counts, the task leaves the map and its narration shows.
     */
    public static void show(AssetState state) {
        if (state == null || state.getAsset() == null) {
            return;
        }
        Asset asset = state.getAsset();
        // remove both finds the task and consumes it, so each waiting task fires on one tap only.
        AssetInspectTask task = assetMessageMap.remove(asset.id);
        if (task == null) {
            return;
        }
        // The preference is rewritten before the inspection is reported, so the stored list no
        // longer holds the consumed task.
        convertMessageMaptoString();
        AssetInspectTask.notifyAction(asset);
        PopupGroup.getInstance().addPopUp(new InspectableAssetPopup(task));
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The close button and OK both just dismiss the popup.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
            case YES_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
