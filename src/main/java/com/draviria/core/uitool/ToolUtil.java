/*
 * Static UI helpers built around libGDX Align bitmasks. Two lookups map a mask to the project's
 * RelativePosition, and two enums give the same nine positions. localToStageCoordinates sums actor
 * offsets up the parent chain. ButtonClickEffectType lazily creates one click effect per type and
 * caches it on the enum constant, and disposeOnFinish clears those caches. UIProperty and
 * BgFolderType are plain value sets.
 */
package com.draviria.core.uitool;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickEffect;
import com.draviria.core.ui.transformations.ShrinkExpandClickEffect;

public class ToolUtil {

  // Alignment bits: 1 center, 2 top, 4 bottom, 8 left, 16 right
  public static void alignOnScreen(Container widget, int alignment) {
      // Left is tested before right and bottom before top, so a mask with both left and right set
      // resolves as left, and one with both top and bottom resolves as bottom.
      if((alignment & Align.left) != 0 ) {
          if((alignment & Align.bottom) != 0)
              widget.align(RelativePosition.BOTTOMLEFT);
          else if((alignment & Align.top) != 0)
              widget.align(RelativePosition.TOPLEFT);
          else
              widget.align(RelativePosition.LEFTCENTER);
      }
      else if((alignment & Align.right) != 0 ) {
          if((alignment & Align.bottom) != 0)
              widget.align(RelativePosition.BOTTOMRIGHT);
          else if((alignment & Align.top) != 0)
              widget.align(RelativePosition.TOPRIGHT);
          else
              widget.align(RelativePosition.RIGHTCENTER);

      } else {
          // With no horizontal bit set, the vertical bits alone choose the position; a mask with
          // neither vertical bit set gives CENTER.
          if((alignment & Align.bottom) != 0) {
              widget.align(RelativePosition.BOTTOMCENTER);
          } else if ((alignment & Align.top) != 0 ){
              widget.align(RelativePosition.TOPCENTER);
          }
          else{
              widget.align(RelativePosition.CENTER);
          }
      }
  }

  /**
   * Mutates and returns the passed vector, adding only each actor's x and y, so rotation and scale
   * are ignored. Example: point (5,5) in an actor at (10,20) inside a group at (100,0) gives
   * (115,25).
   */
  public static Vector2 localToStageCoordinates(Vector2 initial, Actor actor) {
      Actor parent = actor;
      while (parent != null) {
          initial.x += parent.getX();
          initial.y += parent.getY();
          parent = parent.getParent();
      }
      return initial;
  }

  public enum UIProperty{none, width, height, scrollX, scrollY,size,padding,spacing,align, anchor, expand,fill,position, order}
  public enum Alignment {
      /**
       * Composite values are ORs of the bits: TOPLEFT is 2|8, BOTTOMRIGHT is 4|16.
       */
      CENTER(1), TOPLEFT(10), TOP(2), TOPRIGHT(18), RIGHT(16), BOTTOMRIGHT(20),
      BOTTOM(4), BOTTOMLEFT(12), LEFT(8);

      public int align;
      Alignment(int i) {
          this.align = i;
      }

      /**
       * Top is tested before bottom here, unlike getAlignValue, so a mask of top|bottom|left gives
       * TOPLEFT here but BOTTOMLEFT there.
       */
      public static Alignment get(int align) {
          if((align & Align.top) != 0) {
              if((align & Align.left) != 0)
                  return TOPLEFT;
              if((align & Align.right) != 0)
                  return TOPRIGHT;
              return TOP;
          } else if((align & Align.bottom) != 0) {
              if((align & Align.left) != 0)
                  return BOTTOMLEFT;
              if((align & Align.right) != 0)
                  return BOTTOMRIGHT;
              return BOTTOM;
          } else if((align & Align.left) != 0) {
              return LEFT;
          } else if((align & Align.right) != 0)
              return RIGHT;
          else {
              return CENTER;
          }
      }
  }

    public static enum AlignValue {
        CENTER(1),
        TOP(2),
        BOTTOM(4),
        LEFT(8),
        RIGHT(16),
        TOPLEFT(10),
        TOPRIGHT(18),
        BOTTOMLEFT(12),
        BOTTOMRIGHT(20);


        private int value;
        private AlignValue(int val) {
            this.value = val;
        }

        public int getValue() {
            return value;
        }

        /**
         * Same precedence as alignOnScreen: left, then right, with bottom checked before top
         * inside each.
         */
        public static AlignValue getAlignValue(int align) {
            if((align & Align.left) != 0 ) {
                if((align & Align.bottom) != 0)
                    return BOTTOMLEFT;
                else if((align & Align.top) != 0)
                    return TOPLEFT;
                else
                    return LEFT;
            }
            else if((align & Align.right) != 0 ) {
                if((align & Align.bottom) != 0)
                    return BOTTOMRIGHT;
                else if((align & Align.top) != 0)
                    return TOPRIGHT;
                else
                    return RIGHT;

            } else {
                if((align & Align.bottom) != 0) {
                    return BOTTOM;
                } else if ((align & Align.top) != 0 ){
                    return TOP;
                }
                else{
                    return CENTER;
                }
            }
        }
    }

    public static enum BgFolderType {BACKGROUNDS, IMAGES};

    /**
     * Dropping the cached effects makes the next getClickEffect call build a fresh instance.
     */
    public static void disposeOnFinish() {
        for(ButtonClickEffectType clickType : ButtonClickEffectType.values()) {
            clickType.clickEffect = null;
        }
    }

    public static enum ButtonClickEffectType {
        SHRINK_EXPAND, COLOR_OVERLAY;

        /**
         * Cached on the enum constant, so one instance is shared by every caller in the process.
         */
        private IClickEffect clickEffect;

        public IClickEffect getClickEffect() {
            if(clickEffect == null) {
                switch (this) {
                    case SHRINK_EXPAND:
                        clickEffect = new ShrinkExpandClickEffect();
                        break;

                    // COLOR_OVERLAY has no case, so its effect stays null and getClickEffect
                    // returns null for it.
                    default:
                        break;
                }
            }
            return clickEffect;
        }

        /**
         * Returns null for any effect that is not a ShrinkExpandClickEffect.
         */
        public static ButtonClickEffectType getEffectTypeForEffect(IClickEffect effect) {
            if(effect instanceof ShrinkExpandClickEffect) {
                return SHRINK_EXPAND;
            } else {
                return null;
            }
        }
    }
}
