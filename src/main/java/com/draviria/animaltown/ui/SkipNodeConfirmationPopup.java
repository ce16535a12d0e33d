/*
 * Confirmation popup shown over an ASSaleTaskPopup before a quest node is skipped. The constructor
 * lays out a title, a wrapped warning label in an inset bubble, an announcer image, and an
 * Okay/Cancel row whose container routes clicks back to this popup. On Okay it skips the quest or
 * its parent quest and restarts the series' sale play popup. It then refreshes the series quest
 * icon and closes the parent popup and itself, each with its own payload. Cancel closes only this
 * popup.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

import java.util.HashMap;
import java.util.Map;

public class SkipNodeConfirmationPopup extends PopUp implements IClickListener {

    /**
     * Owner popup. Its quest and asSeries are read on Okay and in getExtraParams, and it is
     * stashed together with this popup after a skip.
     */
    ASSaleTaskPopup parentPopup ;
    public SkipNodeConfirmationPopup(ASSaleTaskPopup parentPopup) {
        super(UiAsset.BACKGROUND_MEDIUM,WidgetId.AS_SKIP_CONFIRM_POPUP);
        this.parentPopup = parentPopup;
        // The title sits 62 scaled units below the popup's top edge.
        initTitle("Are You Sure?", (int) getHeight() - (int) AssetConfig.scale(62), (int)getWidth(), LabelStyleName.BOLD_28_WHITE, false);

        Container speechBubble = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        speechBubble.setX(AssetConfig.scale(50));
        speechBubble.setY(AssetConfig.scale(81));
        addActor(speechBubble);

        Label desc = new Label("You will lose your free surprize reward if you skip the node.", KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        desc.setAlignment(Align.center, Align.center);
        desc.setWrap(true);

        // The label is pushed right with a fixed 250-unit width, while the announcer image is
        // placed at x -30, overlapping the bubble's left side.
        speechBubble.add(desc).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));

        Image phillip = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        // The image is drawn at 1.2 times its size on both axes.
        phillip.setScaleX(1.2f);
        phillip.setScaleY(1.2f);
        phillip.setX(AssetConfig.scale(-30));
        phillip.setY(AssetConfig.scale(83));
        addActor(phillip);

        Container buttonContainer = new Container();
        // Clicks from both buttons arrive at click(). Each addTextButton chain below pads its
        // cell: Okay gets padRight 230 and Cancel gets padLeft 230, which spreads them apart in
        // the expanded row. Each chain then reaches through the cell's TransformableButton to its
        // TextButton and sets the bottom padding of that button's first inner cell to zero.
        buttonContainer.setListener(this);
        ((TextButton) ((TransformableButton) buttonContainer.addTextButton(ButtonSize.MEDIUM_MEDIUMLARGE, UiAsset.BUTTON_BASE, WidgetId.OKAY_BUTTON, "Okay",
          KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN)).expand().bottom()
          .padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(230)).getWidget()).getButton()).getCells().get(0).padBottom(AssetConfig.scale(0));

        ((TextButton) ((TransformableButton) buttonContainer.addTextButton(ButtonSize.MEDIUM_MEDIUMLARGE, UiAsset.BUTTON_BASE, WidgetId.CANCEL_BUTTON, "Cancel",
          KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN)).expand().bottom()
          .padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230)).getWidget()).getButton()).getCells().get(0).padBottom(AssetConfig.scale(0));
        buttonContainer.setX(AssetConfig.scale(270));
        buttonContainer.setY(AssetConfig.scale(0));

        addActor(buttonContainer);
    }

  @Override
  public void click(IWidgetId widgetId) {
      // Ids other than Okay and Cancel fall to default and do nothing.
      switch ((WidgetId)widgetId){
          case OKAY_BUTTON:
              // A sub-quest is skipped by skipping its parent quest; a top-level quest is skipped
              // directly.
              if(parentPopup.quest.getParentQuest() == null) {
                  parentPopup.quest.skip();
              }else {
                  parentPopup.quest.getParentQuest().skip();
              }
              // After the skip, the series' play popup is restarted and the icon for the series'
              // first quest is refreshed.
              AssetSalePlayPopup.restart(parentPopup.asSeries);
              QuestIcon.refreshIconForQuestSeries(parentPopup.asSeries.getQuest(0));
              // The parent closes with payload "skip" before this popup closes with "ok".
              parentPopup.setEventPayloadOnClose("skip");
              parentPopup.stash(true);
              setEventPayloadOnClose("ok");
              stash(true);
              break;
          // Cancel leaves the quest and the parent popup untouched.
          case CANCEL_BUTTON:
              setEventPayloadOnClose("cancel");
              stash(true);
              break;
          default:
              break;
      }
  }

  @Override
  public Map<String, String> getExtraParams(boolean isBreadCrumb) {
        Map<String, String> params = new HashMap<String, String>();
        // Without a quest the map is returned empty; otherwise sub_type carries the quest id.
        if(parentPopup.quest != null) {
            params.put("sub_type", parentPopup.quest.id);
        }
        return params;
  }

  @Override
  protected void pushRequiredTextureAssets() {

  }
}
