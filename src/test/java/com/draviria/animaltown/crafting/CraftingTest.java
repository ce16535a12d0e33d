/*
 * Loads a small market JSON into the game database and checks the craft items of a workshop.
 * sw_workshop crafts one boat at asset level 2 from 4 planks and 100 silver. The game database is
 * closed after each test.
 */
package com.draviria.animaltown.crafting;

import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.PopupTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class CraftingTest {
    /**
     * One resource, two collectables, a boat craft item with two requirements, and a link of that
     * item to sw_workshop at level 2.
     */
    static final String MARKET = "{\"version\":1400000000,"
            + "\"resources\":[{\"id\":\"silver\",\"name\":\"Silver\"}],"
            + "\"collectables\":[{\"id\":\"plank_collectable\",\"name\":\"Plank\"},{\"id\":\"boat_collectable\",\"name\":\"Boat\"}],"
            + "\"craftitems\":[{\"id\":\"boat\",\"item\":\"boat_collectable\",\"craftDuration\":60,\"reqItem1\":\"plank_collectable\",\"reqItem1Quantity\":4,"
            + "\"reqItem2\":\"silver\",\"reqItem2Quantity\":100,\"quantity\":1}],"
            + "\"assetCraftitems\":[{\"id\":1,\"assetId\":\"sw_workshop\",\"craftitemId\":\"boat\",\"assetLevel\":2}]}";

    @Before
    public void setUp() throws Exception {
        PopupTestSupport.installMarket(MARKET);
    }

    @After
    public void tearDown() throws Exception {
        PopupTestSupport.closeGameDb();
    }

    @Test
    public void aWorkshopCraftsItsItemsFromTheirRequiredItemsFromTheirLevel() {
        List<AssetCraftitem> craftitems = AssetHelper.getAssetCraftitems("sw_workshop");
        assertEquals(1, craftitems.size());
        assertEquals(2, craftitems.get(0).getAssetLevel());
        Craftitem boat = craftitems.get(0).getCraftitem();
        assertEquals("boat_collectable", boat.item);

        Map<IGameItem, Integer> required = boat.getRequiredGameItems();
        assertEquals(2, required.size());
        // Looking up by Collectable.findById works only if the map's key equals the instance that
        // findById returns.
        assertEquals(4, required.get(Collectable.findById("plank_collectable")).intValue());
        for (Map.Entry<IGameItem, Integer> item : required.entrySet()) {
            // Silver is the one resource among the requirements, so it is found by its item type
            // and cast to DbResource.
            if (item.getKey().getGameItemType() == IGameItem.GameItemType.RESOURCE)
                assertEquals(DbResource.Resource.SILVER, ((DbResource) item.getKey()).getResource());
        }
    }
}
