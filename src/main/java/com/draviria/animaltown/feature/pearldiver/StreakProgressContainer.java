/*
 * Builds the Pearl Diver streak widget: a bar from 0 to the challenge's max streak filled to the
 * current streak, a "Current: n" label that can sit on a cover image, a question mark button that
 * opens the streak popup, and a streak icon. The streak values are read once during construction,
 * so a changed streak appears only in a newly built container. The bar and label use table rows,
 * while the button and icon are added as freely positioned actors.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.progressbar.ProgressBar;

public class StreakProgressContainer extends Container implements IClickListener
{
  ProgressBar progressBar;
  boolean addCover;
  
  /**
   * addCover decides whether the label is drawn on the cover image or straight under the bar.
   */
  public StreakProgressContainer(boolean addCover)
  {
    super(WidgetId.PEARL_DIVER_STREAK_PROGRESS_BAR);
    this.addCover = addCover;
    addProgressBar();
    addLabel();
    addButton();
    addIcon();
  }
  
  void addProgressBar()
  {
    // The maximum comes from the challenge's streak rewards and the value from stored prefs, which
    // is 0 when no streak is stored.
    int max = AssetHelper.getMaxStreak(PearlDiverUtil.getCurrentChallengeId());
    int value = PearlDiverUserData.getUserCurrentStreak();
    UiAsset emptyImage = new UiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder+"mainpopup/energy_bg.png", false));
    UiAsset leftImage = new UiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder+"mainpopup/leftstreak.png", false));
    UiAsset middleImage = new UiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder+"mainpopup/middlestreak.png", false));
    UiAsset rightImage = new UiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder+"mainpopup/rightstreak.png", false));
    progressBar = new ProgressBar(emptyImage, middleImage, leftImage, rightImage, 0L, max, value);
    progressBar.setPosition(AssetConfig.scale(40f), AssetConfig.scale(270f));
    add(progressBar);
    // Ending the row puts the label in the next table row, below the bar.
    row();
  }
  
  void addLabel()
  {
    // With the cover, the label sits inside the cover container, which is pulled up 8 units.
    // Without it, the label itself is pulled up 30 units toward the bar.
    if(addCover)
    {
      Container cont = new Container(new UiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder+"mainpopup/morein.png", false)));
      add(cont).padTop(AssetConfig.scale(-8f));
      cont.add(new Label("Current: "+PearlDiverUserData.getUserCurrentStreak(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE))).padLeft(AssetConfig.scale(5f))
      .padTop(AssetConfig.scale(0)) ;
    }
    else
    {
      add(new Label("Current: "+PearlDiverUserData.getUserCurrentStreak(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE))).padLeft(AssetConfig.scale(5f))
      .padTop(AssetConfig.scale(-30)) ;
    }
  }
  
  void addButton()
  {
    Container container = new Container(WidgetId.PEARL_DIVER_STREAK_QUESTION_MARK);
    // This widget becomes the button container's click listener, so a tap on the question mark
    // ends in click below.
    container.setListener(this);
    container.addListener(container.getListener());
    container.addButton(new UiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder+"mainpopup/qmark.png", false)), WidgetId.PEARL_DIVER_STREAK_QUESTION_MARK);
    // setPosition with addActor places the button outside the table rows, at a fixed scaled
    // offset.
    container.setPosition(AssetConfig.scale(150f), AssetConfig.scale(15f));
    this.addActor(container);
  }
  
  void addIcon()
  {
    TextureAssetImage image = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder+"mainpopup/streakicon.png", false));
    // Placed at a small negative offset, partly outside the container's origin.
    image.setPosition(AssetConfig.scale(-10f), AssetConfig.scale(-3f));
    this.addActor(image);
  }
  
  /**
   * Every click, whatever the widget id, opens the streak popup.
   */
  @Override
  public void click(IWidgetId widgetId)
  {
    PearlDiverStreakPopup.Show();
  }
  
}
