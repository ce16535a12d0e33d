/*
 * Tests MysteryBoxTicket, which pairs a mystery box feature meta data row with the plan and
 * feature reward found through its subtype. The market holds one plan, mb_gold_box, two meta data
 * rows under feature identifier 1, and two rewards for mystery_box_mb_gold_box; tear-down clears
 * the static reward map and closes the database.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.PopupTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class MysteryBoxTicketTest {
    /**
     * The golden row's value holds pipe-separated texts: name, short name, image, opening text,
     * then back descriptions with the third last. The gold reward has probability 0 and the axe 1,
     * and the ticket's reward is expected to be the axe.
     */
    static final String MARKET = "{\"version\":1400000000,"
            + "\"plans\":[{\"id\":5,\"name\":\"mb_gold_box\",\"description\":\"plan text\",\"costGold\":10}],"
            + "\"featureMetaDatas\":[{\"id\":1,\"featureType\":\"mystery_box\",\"featureIdentifier\":1,\"featureSubType\":\"mb_gold_box\","
            + "\"value\":\"Golden Box|Box|golden.png|Unloading your box|Three prizes|One may be a sword\"},"
            + "{\"id\":2,\"featureType\":\"mystery_box\",\"featureIdentifier\":1,\"featureSubType\":\"mb_plain\",\"value\":\"\"}],"
            + "\"featureRewards\":[{\"id\":1,\"featureType\":\"mystery_box_mb_gold_box\",\"rewardType\":\"resource\",\"reward\":\"gold\",\"quantity\":5,\"probability\":0},"
            + "{\"id\":2,\"featureType\":\"mystery_box_mb_gold_box\",\"rewardType\":\"resource\",\"reward\":\"axe\",\"quantity\":3,\"probability\":1}]}";

    @Before
    public void setUp() throws Exception {
        PopupTestSupport.installMarket(MARKET);
    }

    @After
    public void tearDown() throws Exception {
        AssetHelper.featureRewardListMap.clear();
        PopupTestSupport.closeGameDb();
    }

    @Test
    public void aTicketIsItsPlanWithTheTextsOfItsMetaData() {
        // The test expects the golden row first and the plain row second.
        List<FeatureMetaData> rows = AssetHelper.getFeatureMetaData(MysteryBoxConfig.featureAndSaleName, 1);
        MysteryBoxTicket golden = new MysteryBoxTicket(rows.get(0));
        // The ticket id is the feature name, an underscore and the subtype; the plan with id 5 is
        // the one named mb_gold_box.
        assertEquals("mystery_box_mb_gold_box", golden.getTicketId());
        assertEquals(5, golden.getPlan().id);
        assertEquals("Golden Box", golden.getName());
        assertEquals("Box", golden.getShortName());
        assertEquals("golden.png", golden.getImageName());
        assertEquals("Unloading your box", golden.getOpeningText());
        assertEquals("One may be a sword", golden.getBackDescription3());
        assertEquals("axe", golden.getReward().reward);

        MysteryBoxTicket plain = new MysteryBoxTicket(rows.get(1));
        // With an empty value, the name falls back to the ticket id, and with no rewards under
        // that id the reward is null.
        assertEquals("mystery_box_mb_plain", plain.getName());
        assertEquals(null, plain.getReward());
    }
}
