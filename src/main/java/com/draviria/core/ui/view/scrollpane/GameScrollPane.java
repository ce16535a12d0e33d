/*
 * Scrolls a Table of fixed-width items horizontally and lazily initializes only the items near the
 * visible window. Each act compares the scroll position with the previous frame's, and any change
 * marks assets for refresh. Once flinging and panning have both stopped, refreshActiveAssets turns
 * the viewport into an inclusive cell range. reLoadItems then calls lazyInitialize on each
 * Container cell in that range, or on the Container held by a TransformableContainer cell.
 * setRefreshAssets lets callers force a pass on the next idle frame.
 */
package com.draviria.core.ui.view.scrollpane;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableContainer;

import java.util.List;

public class GameScrollPane extends ScrollPane {

  float itemWidth = 0f;
  Table itemTable;
  float scrollX, lastScrollX;
  private boolean refreshAssets = true;

  public GameScrollPane(Table actor, int itemWidth) {
    super(actor);
    actor.align(Align.left);
    // Only vertical scrolling is disabled; horizontal scrolling stays active.
    setScrollingDisabled(false, true);
    this.itemTable = actor;
    this.itemWidth = itemWidth;
  }

  @Override
  public void act(float delta) {
    super.act(delta);

    scrollX = getScrollX();

    if (scrollX - lastScrollX != 0)
      refreshAssets = true;

    // The flag stays set during a drag or fling, so initialization runs once when motion settles
    // rather than every moving frame.
    if (!isFlinging() &&!isPanning() && refreshAssets) {
      refreshActiveAssets(scrollX);
      refreshAssets = false;
    }

    lastScrollX = scrollX;
  }

  public void refreshActiveAssets(float scrollx) {
    // Example: itemWidth 100, scrollX 350, pane width 400 gives start 3-1=2 and end 7+1=8, a
    // one-item margin each side, then clamped to the last cell index.
    int start = (int) (scrollx / itemWidth) - 1;
    int end = (int) ((scrollx + getWidth()) / itemWidth) + 1;
    if (start >= itemTable.getCells().size()) {
      return;
    }

    if (start < 0) {
      start = 0;

      // When start is clamped to 0, end is recomputed from the pane width alone, since the scroll
      // offset is small.
      end = (int) (getWidth() / itemWidth) + 1;
      if (end >= itemTable.getCells().size()) {
        end = itemTable.getCells().size() - 1;
      }
    } else {

      if (end >= itemTable.getCells().size()) {
        end = itemTable.getCells().size() - 1;
      }
    }

    // With a single cell, end clamps to 0, so the first branch is skipped; that cell is loaded
    // only if the table is no wider than the pane.
    if (start >= 0 && end>0) {
      reLoadItems(start, end);
    }
    else if( ((Table)getWidget()).getWidth() <=getWidth()){
      reLoadItems(0, ((Table)getWidget()).getCells().size() - 1);
    }
  }

  /**
   * The range is inclusive, and callers clamp end to cells.size() - 1.
   */
  private void reLoadItems(int start, int end) {
    List<Cell> cells = ((Table)getWidget()).getCells();
    for (int i = start; i <= end; i++) {
          Object actor = cells.get(i).getWidget();
          if(actor != null && actor instanceof Container){
            ((Container)cells.get(i).getWidget()).lazyInitialize();
          }
          if(actor != null && actor instanceof TransformableContainer ){
            Container container = ((TransformableContainer)actor).getContainer();
            if(container != null)
              container.lazyInitialize();
          }
    }
  }

  public void setRefreshAssets(boolean refreshAssets) {
    this.refreshAssets = refreshAssets;
  }
}
