/*
 * Runs the slot machine minigame. The constructor keeps the active machines, adds a button for
 * each machine whose resource has a button id, then the reel, a result label, the spin button and
 * the resource bar. It starts with the first active machine selected. spin() checks the stake
 * through JamPopup and draws a payout from SlotProbabilityModel. It builds one resource difference
 * map with the stake and any resource win, reports it through ServerApi and applies it to the
 * user's counts. The click handler then shows the result and refreshes the bar.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotReward;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The town's slot machine: one machine per wager resource (the active ones from the game data).
 * A spin stakes the machine's minimum wager and pays a payout drawn by its probability, scaled by
 * wager over minimum wager.
 */
public class MiniGameSlotsPopup extends PopUp implements IClickListener {

    /**
     * Filled by Shop.initResourceBar and passed to Shop.updateResources after each spin that
     * returns a payout.
     */
    public Container resourceBar = null;
    /**
     * Only the active machines, in the order SlotMachine returns them.
     */
    private final List<SlotMachine> machines = new ArrayList<SlotMachine>();
    /**
     * The machine a spin uses; it stays null when no machine is active, and then the spin button
     * does nothing.
     */
    private SlotMachine machine;
    private final TextureAssetImage reel;
    private final Label result;

    public MiniGameSlotsPopup() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SLOT_POPUP);
        initTitleAndCloseButton(UiText.MINIGAME_SLOTS_POPUP_TITLE.getText(), UiAsset.CLOSE_BUTTON, true).padTop(AssetConfig.scale(12));
        List<SlotMachine> all = SlotMachine.getAllSlotMachines();
        if (all != null) {
            for (SlotMachine slotMachine : all) {
                if (slotMachine.isActive()) {
                    machines.add(slotMachine);
                }
            }
        }
        Container choices = new Container();
        choices.setListener(this);
        for (SlotMachine slotMachine : machines) {
            // Machines whose resource has no button id get no button, but they stay in machines
            // and can still be the default first machine.
            WidgetId id = getMachineButton(slotMachine.getResource());
            if (id != null) {
                // The label is the minimum wager cut to an integer followed by the resource name.
                choices.addTextButton(UiAsset.BUTTON_SMALL, id, (int) slotMachine.minimumWager + " " + slotMachine.getResource().getName(),
                        KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).pad(AssetConfig.scale(4));
            }
        }
        add(choices).padTop(AssetConfig.scale(10));
        row();
        Container reelBox = new Container(UiAsset.SLOT_REEL_BG);
        reel = new TextureAssetImage(UiAsset.SLOT_REEL_TOP);
        reelBox.add(reel);
        add(reelBox).expand();
        row();
        result = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), false);
        add(result);
        row();
        addTextButton(UiAsset.BUTTON_LARGE, WidgetId.SPIN_NOW_BUTTON, UiText.MINIGAME_SLOTS_SPIN_NOW.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).padBottom(AssetConfig.scale(20));
        resourceBar = new Container();
        Shop.initResourceBar(this, resourceBar).bottom().padBottom(AssetConfig.scale(8));
        machine = machines.isEmpty() ? null : machines.get(0);
        setListener(this);
    }

    /**
     * Only silver, gold, axe and cheer map to buttons; null or any other resource returns null.
     */
    static WidgetId getMachineButton(DbResource.Resource resource) {
        if (resource == null) {
            return null;
        }
        switch (resource) {
            case SILVER:
                return WidgetId.SILVER_SLOT;
            case GOLD:
                return WidgetId.GOLD_SLOT;
            case AXE:
                return WidgetId.AXE_SLOT;
            case CHEER:
                return WidgetId.CHEER_SLOT;
            default:
                return null;
        }
    }

    /**
     * The payout's amount for a stake of wager on machine.
     */
    public static int getRewardQuantity(SlotMachine machine, SlotPayout payout, int wager) {
        // Scales with wager over minimum wager, and the int cast drops any fraction. A payout of 5
        // on a minimum of 10 gives 10 for a wager of 20 and 5 for a wager of 10.
        return (int) (payout.quantity * (wager / machine.minimumWager));
    }

    /**
     * Spins machine once: null (and the jam popup) when the player cannot stake the wager, else
     * the payout, already credited when it is a resource.
     */
    public static SlotPayout spin(SlotMachine machine) {
        // The stake is always the machine's minimum wager, cut to an int.
        int wager = (int) machine.minimumWager;
        DbResource.Resource stake = machine.getResource();
        // True means the player holds less than the wager; the jam popup opens without BI events,
        // and nothing is charged.
        if (JamPopup.show(null, stake, wager, JamPopup.JamPopupSource.MARKET, "", "", false)) {
            return null;
        }
        // A null payout ends the spin before anything is charged or reported.
        final SlotPayout payout = SlotProbabilityModel.getReward(machine.id);
        if (payout == null) {
            return null;
        }
        int quantity = getRewardQuantity(machine, payout, wager);
        Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
        // Stake and win share one map, so a win in the staked resource nets out: staking 10 gold
        // and winning 25 gold records +15.
        resourceDifferenceMap.put(stake, -wager);
        if (payout.isResource()) {
            DbResource.Resource won = DbResource.findByResourceId(payout.reward);
            Integer before = resourceDifferenceMap.get(won);
            resourceDifferenceMap.put(won, (before == null ? 0 : before) + quantity);
        }
        // The server call gets the machine, the wager, the reward name wrapped in an anonymous
        // SlotReward, the quantity and the same map that is applied locally next.
        ServerApi.takeAction(ServerAction.MINIGAME_SLOTS_SPIN, machine, wager, new SlotReward() {
            @Override
            public String getName() {
                return payout.reward;
            }
        }, quantity, resourceDifferenceMap, payout);
        User.updateResourceCount(resourceDifferenceMap);
        return payout;
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case SILVER_SLOT:
            case GOLD_SLOT:
            case AXE_SLOT:
            case CHEER_SLOT:
                // Selects the machine whose button was tapped; if two active machines share a
                // resource, the later one in the list wins.
                for (SlotMachine slotMachine : machines) {
                    if (getMachineButton(slotMachine.getResource()) == widgetId) {
                        machine = slotMachine;
                    }
                }
                break;
            case SPIN_NOW_BUTTON:
                if (machine == null) {
                    break;
                }
                SlotPayout payout = spin(machine);
                if (payout != null) {
                    // Recomputed with the same minimum wager that spin() staked, so it matches the
                    // quantity spin() reported.
                    int quantity = getRewardQuantity(machine, payout, (int) machine.minimumWager);
                    result.setText("+" + quantity + " " + payout.reward);
                    if (payout.isResource()) {
                        // The reel picture changes only for resource payouts; other rewards leave
                        // the previous picture in place.
                        reel.setAsset(DbResource.getImage3(DbResource.findByResourceId(payout.reward)).getAsset());
                    }
                    Shop.updateResources(resourceBar);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
