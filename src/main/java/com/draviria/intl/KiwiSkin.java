/*
 * Holds the font size, weight and colour enums used when requesting skin fonts; sizes are returned
 * scaled through IntlUtils.scale.
 */
package com.draviria.intl;

public class KiwiSkin {
    public enum FontSize {
        FIFTY_TWO(52),
        FOURTY_FOUR(44),
        THIRTY_TWO(32),
        TWENTY_TWO(22),;
        private int fontSize;

        private FontSize(int size) {
            this.fontSize = size;
        }

        public int getSize() {
            return IntlUtils.scale(fontSize);
        }

        /**
         * Picks a size from a width: above IntlUtils.scale(600.0) it returns the scaled 52,
         * otherwise the scaled 32. A width exactly equal to that value still gets THIRTY_TWO.
         */
        public static int getSize(int width) {
            if (width > IntlUtils.scale(600.0))
                return FIFTY_TWO.getSize();
            return THIRTY_TWO.getSize();
        }
    }

    public enum FontWeight {
        BOLD, NORMAL, SHADOW, EXTRABOLD, TISABOLD, TISAREGULAR
    }

    public enum FontColor {
        CUSTOMYELLOW,
        CUSTOMRED,
        LIGHTBROWN,
        WHITE,
        CUSTOMGREEN,
        CUSTOMGREY,
        CUSTOMWHITE,
        CUSTOMORANGE,
        THICKYELLOW,
        CUSTOMYELLOW2,
        CUSTOMYELLOW3,
        CUSTOMPINK,
        ORANGERED,
        DARKBROWN,
        CUSTOMBROWN,
        THICKBROWN,
        BLACK,
        CUSTOMBLACK,
        CUSTOMBLACK1,
        CUSTOMMAROON,
        CUSTOMGOLD,
        GREEN,
        BLUE,
        DARKGREEN;
    }
}
