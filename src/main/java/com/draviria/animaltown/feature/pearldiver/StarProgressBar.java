/*
 * Draws a star progress widget: an unfilled star as the background, with a filled star cropped
 * from the left to match the progress percentage, snapped to four steps. initializeLayout builds
 * both images and starts the bar full. Each real change in setProgress rebuilds the filled image
 * and re-adds both actors.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.VerticalContainer;

class StarProgressBar extends VerticalContainer
{
  TextureAssetImage unfilledStarImage;
  TextureAssetImage starImage;
  /**
   * Full size of the filled star, measured once and used as the base for each crop.
   */
  float imageWidth;
  float imageHeight;
  /**
   * Holds the last snapped value; it starts at 0, so the initial setProgress(100) always rebuilds.
   */
  int progress;
  TextureAsset asset;
  
  public StarProgressBar()
  {
    super(WidgetId.PEARL_DIVER_PATTERN_INFO_TILE);
    initializeLayout();
  }
  
  public void initializeLayout()
  {
    unfilledStarImage = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder+"mainpopup/star_progress_not_filled.png", false));
    // The unfilled star is placed by absolute offset outside the table layout, while the filled
    // star goes into the layout.
    unfilledStarImage.setPosition(AssetConfig.scale(-1), AssetConfig.scale(-30));
    addActor(unfilledStarImage);
    
    asset = TextureAsset.get(PearlDiverConfig.assetSubfolder+"mainpopup/star_progress.png", false);
    starImage = new TextureAssetImage(asset);
    imageHeight = starImage.getHeight();
    imageWidth = starImage.getWidth();
    add(starImage);
    align(Align.left);
    
    this.setProgress(100);
  }
  
  /**
   * Values above 100 are clamped to 100. The early return compares the raw value with the stored
   * snapped value, so a value such as 40 with 33 stored still rebuilds and produces the same
   * image.
   */
  public void setProgress(int progress)
  {
    if(progress>100)
    {
      progress = 100;
    }
    if(progress == this.progress)
      return;
    // Snap to the star steps: 0, 33, 66 or 100 percent
    if(progress<=20)
    {
      // Snapping: 20 or less, including negatives, gives 0; 21 to 50 gives 33; 51 to 80 gives 66;
      // above 80 gives 100. For example, 45 gives 33, which on a 90 px image crops to 29 px.
      progress=0;
    }
    else if(progress > 20 && progress <=50)
    {
      progress=33;
    }
    else if(progress>50 && progress <=80)
    {
      progress =66;
    }
    else
    {
      progress = 100;
    }
    this.progress = progress;
    float width = imageWidth*(progress/100f);
    // A zero crop is raised to 1 px so the texture region is never empty.
    if(width == 0)
      width = 1f;
    asset = TextureAsset.get(PearlDiverConfig.assetSubfolder+"mainpopup/star_progress.png", 0, 0, (int)width, (int)imageHeight, false);
    asset.setRegion((int)width,(int)imageHeight);
    starImage = new TextureAssetImage(asset);
    // The container is cleared and the unfilled star re-added first, so the filled star is drawn
    // on top of it.
    this.clear();
    this.addActor(unfilledStarImage);
    this.add(starImage);
  }
  
  public int getProgress()
  {
    return progress;
  }
}
