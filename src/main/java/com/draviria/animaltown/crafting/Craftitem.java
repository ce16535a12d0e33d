/*
 * Maps one row of the ORMLite table "craftitems" to a recipe with its output item, craft time,
 * output quantity and up to three required items with amounts. Slot 1 is always read; slots 2 and
 * 3 count only when their id is neither null nor empty. getRequiredGameItems turns the slots into
 * game items with amounts, and getQuantity returns the amount for one required id.
 */
package com.draviria.animaltown.crafting;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "craftitems")
public class Craftitem extends BaseDaoEnabled<Craftitem, String>{

    /**
     * Column names exposed for building queries against this table.
     */
    public static String CRAFTITEM_ID="craftitem_id";
    public static String ITEM="item";

    @DatabaseField(id = true, columnName = "craftitem_id")
    public String id;

    /** id for the item which is produced by crafting*/
    @DatabaseField
    public String item;

    @DatabaseField(columnName = "craft_duration")
    public int craftDuration;

    @DatabaseField(columnName = "req_item1")
    public String reqItem1;
    @DatabaseField(columnName = "req_item1_quantity")
    private int reqItem1Quantity;

    @DatabaseField(columnName = "req_item2")
    public String reqItem2;
    @DatabaseField(columnName = "req_item2_quantity")
    private int reqItem2Quantity;

    @DatabaseField(columnName = "req_item3")
    public String reqItem3;

    @DatabaseField(columnName = "req_item3_quantity")
    private int reqItem3Quantity;

    /**
     * Rows without a stored quantity get 1 from the column default, and new objects get 1 from the
     * initializer.
     */
    @DatabaseField(defaultValue = "1")
    public int quantity = 1;

    /**
     * Checks the slots in order and returns the first match, or 0 for an id that is not required.
     * The argument must not be null.
     */
    public int getQuantity(String itemId)
    {
        if(itemId.equals(reqItem1))
            return reqItem1Quantity;
        else if(itemId.equals(reqItem2))
            return reqItem2Quantity;
        else if (itemId.equals(reqItem3))
            return reqItem3Quantity;
        else
            return 0;
    }

    public boolean isCollectable()
    {
        // Uses the same "collectable" suffix rule that CraftPopup uses to choose between
        // collectable and resource lookups.
        return item.endsWith("collectable");
    }

    /**
     * Each id is looked up as a collectable or a resource, chosen by Collectable.isCollectable. If
     * two slots resolve to equal keys, the later slot's amount replaces the earlier one in the
     * map.
     */
    public Map<IGameItem, Integer> getRequiredGameItems()
    {
        Map<IGameItem, Integer> itemMap = new HashMap<IGameItem, Integer>();
        if(Collectable.isCollectable(reqItem1))
            itemMap.put(Collectable.findById(reqItem1), reqItem1Quantity);
        else
            itemMap.put(DbResource.findById(reqItem1), reqItem1Quantity);
        if(reqItem2!=null && !reqItem2.equals(""))
        {

            if(Collectable.isCollectable(reqItem2))
                itemMap.put(Collectable.findById(reqItem2), reqItem2Quantity);
            else
                itemMap.put(DbResource.findById(reqItem2), reqItem2Quantity);
        }
        if(reqItem3!=null && !reqItem3.equals(""))
        {

            if(Collectable.isCollectable(reqItem3))
                itemMap.put(Collectable.findById(reqItem3), reqItem3Quantity);
            else
                itemMap.put(DbResource.findById(reqItem3), reqItem3Quantity);
        }
        return  itemMap;
    }
}
