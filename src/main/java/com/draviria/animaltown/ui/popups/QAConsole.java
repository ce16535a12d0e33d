/*
 * A tester console popup: a command field with Run and Help buttons above an output label. Run
 * hands the field's text to execute, which splits off the first word, matches it to a COMMAND
 * ignoring case, and dispatches it. quests stores an on/off preference. activate_features parses
 * comma-separated ids, or reuses ids picked earlier, and force-activates them through SaleSystem.
 * probability_test either stores a draw count or runs FeatureRewardsTestHelper on a feature's
 * reward pool. Help opens SelectTestPopUp, which calls back setTest. Picked feature ids sit in a
 * static list shared by all instances.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.feature.punch.PunchModel;
import com.draviria.animaltown.feature.raffle.RaffleModel;
import com.draviria.animaltown.minigame.CrystalBall.CrystalBallPopup;
import com.draviria.animaltown.minigame.MiniGameTickets;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;
import com.draviria.animaltown.minigame.ThreeDoorGame.ThreeDoorChoicePopup;
import com.draviria.animaltown.minigame.memory.MemoryGamePopUp;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Console for testers (Settings, outside production): a command line, a Run button, a Help
 * button listing the commands, and the output of the last command.
 */
public class QAConsole extends PopUp implements IClickListener, SelectTestPopUp.TestListener {

    /**
     * User preference read at start: "off" keeps the quest system from starting.
     */
    public static final String QUESTS_PREFERENCE_KEY = "qa_console_quests";

    /**
     * Each constant pairs the word typed on the command line with its help line; get matches that
     * word ignoring case, and getHelpText prints every help line.
     */
    public enum COMMAND {
        QUESTS("quests", "quests on|off : start the quest system on the next start, or not"),
        ACTIVATE_FEATURES("activate_features", "activate_features id,id : switch features on now, for two hours"),
        PROBABILITY_TEST("probability_test", "probability_test N : reward draws per feature probability test, from the next start\n"
                + "probability_test feature key=value ... : run it on the feature's rewards (quantity_required, resourceType, round, no_of_tickets)");

        private final String name;
        private final String help;

        COMMAND(String name, String help) {
            this.name = name;
            this.help = help;
        }

        public String getName() {
            return name;
        }

        public String getHelp() {
            return help;
        }

        public static COMMAND get(String name) {
            for (COMMAND command : values()) {
                if (command.name.equalsIgnoreCase(name)) {
                    return command;
                }
            }
            // Unknown words, including an empty command, give null, which execute turns into the
            // full help text.
            return null;
        }
    }

    /**
     * Static, so it outlives a single console instance. setSelectedFeaturesForActivation fills it,
     * a bare activate_features consumes it, and both disposeOnFinish and a successful activation
     * replace it with an empty list.
     */
    private static List<Integer> selectedFeatures = new ArrayList<Integer>();

    private TextField commandField;
    private Label outputLabel;

    public QAConsole() {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.QA_CONSOLE_POPUP);
        initTitleAndCloseButton("QA CONSOLE", (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
                LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
        setListener(this);

        Container commandRow = new Container();
        commandRow.setListener(this);
        Container commandBox = new Container(UiAsset.CMD_BG);
        TextField.TextFieldStyle style = new TextField.TextFieldStyle(KiwiGame.getSkin().get("white", TextField.TextFieldStyle.class));
        // The field is as wide as the command background less 20 scaled units; the widget of the
        // returned cell is kept as the field that Run and setTest use.
        commandField = (TextField) commandBox.addTextField(UiAsset.CURSOR_IMAGE, "", "command", style, WidgetId.COMMAND_INPUT_BUTTON)
                .width(UiAsset.CMD_BG.getWidth() - AssetConfig.scale(20)).getWidget();
        commandRow.add(commandBox);
        commandRow.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.EXECUTE_COMMAND_BUTTON, "Run",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).padLeft(AssetConfig.scale(10));
        commandRow.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.EXECUTE_COMMAND_BUTTON_HELP, "Help",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).padLeft(AssetConfig.scale(10));
        add(commandRow).padTop(AssetConfig.scale(40));
        row();

        Container outputBox = new Container(UiAsset.OUTPUT_BG);
        outputLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE), false);
        outputLabel.setWrap(true);
        outputBox.add(outputLabel).expand().fill().pad(AssetConfig.scale(10));
        add(outputBox).padTop(AssetConfig.scale(10));
    }

    /**
     * Runs one command line ("name args") and returns what the console prints for it.
     */
    public static String execute(String line) {
        // A null line is treated as empty, which gives an empty name and the unknown-command
        // reply.
        String trimmed = line == null ? "" : line.trim();
        int space = trimmed.indexOf(' ');
        String name = space < 0 ? trimmed : trimmed.substring(0, space);
        // Only the first space splits: "probability_test spin round=2" gives the name
        // probability_test and the args "spin round=2", and trim drops any extra spaces before the
        // args.
        String args = space < 0 ? "" : trimmed.substring(space + 1).trim();
        COMMAND command = COMMAND.get(name);
        if (command == null) {
            return "Unknown command: " + name + "\n" + getHelpText();
        }
        switch (command) {
            case QUESTS:
                // On or off in any case is accepted and stored in lower case, so ON is stored as
                // on; anything else returns the help line.
                if (!args.equalsIgnoreCase("on") && !args.equalsIgnoreCase("off")) {
                    return command.getHelp();
                }
                setQuests(args.toLowerCase());
                return "Quests " + args.toLowerCase() + " from the next start";
            case ACTIVATE_FEATURES:
                // Given ids replace the earlier selection: "3, 7" selects [3, 7], while "3,x" or
                // "3,,7" returns the help line and keeps the old selection. With no args, the
                // earlier selection is used, which is how setTest runs the activation.
                if (!args.isEmpty()) {
                    List<Integer> ids = new ArrayList<Integer>();
                    try {
                        for (String id : args.split(",")) {
                            ids.add(Integer.parseInt(id.trim()));
                        }
                    } catch (NumberFormatException e) {
                        return command.getHelp();
                    }
                    setSelectedFeaturesForActivation(ids);
                }
                if (selectedFeatures.isEmpty()) {
                    return "No feature selected";
                }
                SaleSystem.forceActivateFromQAConsole(selectedFeatures);
                String activated = "Activated features " + selectedFeatures;
                // The selection is replaced with an empty list after activating, so a second bare
                // activate_features answers No feature selected, and the list already passed to
                // SaleSystem is not emptied.
                selectedFeatures = new ArrayList<Integer>();
                return activated;
            case PROBABILITY_TEST:
                String[] words = args.split("\\s+");
                try {
                    // A count must be the whole argument: "500" stores 500, while "spin 500" falls
                    // through to the feature branch. Zero or negative counts are stored too, and
                    // at the next start ProbabilityTestConsole uses its default of 1000 for them.
                    int count = Integer.parseInt(args);
                    ProbabilityTestConsole.setTestCount(count);
                    return "Probability test with " + count + " draws from the next start";
                } catch (NumberFormatException e) {
                    // not a count: a feature and its key=value parameters
                }
                MiniGameTickets pool = getRewardPool(words[0]);
                // An unknown feature name, or a pool without rewards, gets the help line.
                if (pool == null || pool.getRewards().isEmpty()) {
                    return command.getHelp();
                }
                Map<String, String> params = new HashMap<String, String>();
                for (int i = 1; i < words.length; i++) {
                    // The limit of 2 keeps later '=' signs in the value, so round=a=b gives key
                    // round and value a=b. A word without '=' returns the help line, and a
                    // repeated key keeps its last value.
                    String[] keyValue = words[i].split("=", 2);
                    if (keyValue.length < 2) {
                        return command.getHelp();
                    }
                    params.put(keyValue[0], keyValue[1]);
                }
                // An empty plan list is passed on as null, and a missing ticket as a null id.
                List<Plan> plans = pool.getPlans();
                Collectable ticket = pool.getTicket();
                try {
                    // Without plans, the cost comes from quantity_required and resourceType.
                    return FeatureRewardsTestHelper.testFeatureRewardPopUps(pool, null, plans.isEmpty() ? null : plans,
                            ticket == null ? null : ticket.id, params);
                } catch (IllegalArgumentException e) {
                    // NumberFormatException is a subclass of IllegalArgumentException, so a bad
                    // number inside the helper also ends here as the help line.
                    return command.getHelp();
                }
            default:
                return getHelpText();
        }
    }

    public static String getHelpText() {
        StringBuilder help = new StringBuilder();
        for (COMMAND command : COMMAND.values()) {
            // Each help line gets a trailing newline; the probability_test help already holds one
            // inside, so it spans two lines.
            help.append(command.getHelp()).append('\n');
        }
        return help.toString();
    }

    /**
     * The reward pool of a feature, by the feature type of its feature_rewards rows.
     */
    static MiniGameTickets getRewardPool(String feature) {
        // The array is rebuilt on each call, with a fresh PunchModel; the first pool whose reward
        // type equals the name, ignoring case, is returned.
        for (MiniGameTickets pool : new MiniGameTickets[] {SpinTheWheelPopup.spins, ThreeDoorChoicePopup.keys, CrystalBallPopup.fortunes,
                new PunchModel(), ScratchOffTicketPopup.tickets, RaffleModel.tickets, MemoryGamePopUp.chests}) {
            if (feature.equalsIgnoreCase(pool.getRewardType())) {
                return pool;
            }
        }
        return null;
    }

    public static void setSelectedFeaturesForActivation(List<Integer> features) {
        // Copies the list, so later changes to the caller's list do not alter the selection.
        selectedFeatures = new ArrayList<Integer>(features);
    }

    public static void setQuests(String value) {
        // The value is stored as given; execute always passes on or off in lower case.
        User.setPreference(QUESTS_PREFERENCE_KEY, value);
    }

    /**
     * A command picked in the test list: the feature activation runs at once with the features
     * chosen there, any other command is written to the command line.
     */
    @Override
    public void setTest(COMMAND command) {
        if (command == COMMAND.ACTIVATE_FEATURES) {
            // Running the bare command name makes execute use the features already picked, and the
            // result shows at once.
            outputLabel.setText(execute(command.getName()));
        } else {
            // The trailing space leaves the field ready for the arguments to be typed.
            commandField.setText(command.getName() + " ");
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case EXECUTE_COMMAND_BUTTON:
                outputLabel.setText(execute(commandField.getText()));
                break;
            case EXECUTE_COMMAND_BUTTON_HELP:
                // The picker opens over the console with this console as its listener, so a picked
                // command comes back through setTest.
                PopupGroup.getInstance().addPopUp(new SelectTestPopUp(this));
                break;
            default:
                break;
        }
    }

    /** Backspace edits the command line (as in SurveyPopup's text box); it does not close the console. */
    @Override
    public void onBackSpacePressed() {
    }

    public static void disposeOnFinish() {
        // Replaces the list instead of clearing it, so a list handed out earlier is not emptied.
        selectedFeatures = new ArrayList<Integer>();
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.CMD_BG.getAsset(), UiAsset.OUTPUT_BG.getAsset());
    }
}
