/*
 * ORMLite entity for a Pearl Diver shop item whose cost and reward are stored as strings and
 * numbers. getType maps the reward type text onto the TYPE enum, and getImagePath builds the
 * item's icon path from its id.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.feature.pearldiver.PearlDiverConfig;
import com.draviria.intl.IntlUtils;

@DatabaseTable(tableName = "grotto_shop_items")
public class GrottoShopItem extends BaseDaoEnabled<GrottoShopItem, String> {
    @DatabaseField(columnName = "grotto_shop_item_id", id = true)
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField(columnName = "display_text")
    public String displayText;

    @DatabaseField(columnName = "cost_type")
    public String costType;

    @DatabaseField(columnName = "cost_quantity")
    public String costQuantity;

    @DatabaseField(columnName = "reward_type")
    public String rewardType;

    @DatabaseField(columnName = "reward_quantity")
    public Float rewardQuantity;

    @DatabaseField(columnName = "duration")
    public Integer duration;

    public String getImagePath()
    {
        // For id "boost1" this gives assetSubfolder + "shop/boost1.png".
        return PearlDiverConfig.assetSubfolder + "shop/" + id + ".png";
    }

    public enum TYPE
    {
        EXTRA_MOVE,
        INCREASE_MAX_ENERGY,
        BOOST_ENERGY_GEN_RATE,
        POINT_MULTIPLY,
        MULTIPLY_RARE_PATTERN_CHANCE
    }

    public TYPE getType()
    {
        // Any exception, from null or from text matching no constant after upper-casing, leaves
        // the EXTRA_MOVE default. So "point_multiply" maps to POINT_MULTIPLY, while "gold" maps to
        // EXTRA_MOVE.
        TYPE iType  = TYPE.EXTRA_MOVE;
        try
        {
            iType = TYPE.valueOf(IntlUtils.StringUtility.toUpperCase(rewardType));
        }
        catch (Exception e) {}
        return iType;
    }
}
