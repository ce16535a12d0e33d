/*
 * Runs a multi-question survey as a fullscreen popup. It shows an intro page built from the survey
 * text, then one page per question, and the Next button steps an iterator over the survey's
 * questions. getQuestionContainer rebuilds the page for currentQuestion each time, filling the
 * answer-widget lists that isChecked, getOption and logging read. Every frame, act re-checks
 * whether Next may be enabled and resizes the scroll pane when the keyboard height changes. Next
 * logs the current page's answers before advancing and saves progress; after the last question it
 * closes, offers a reward and completes the survey.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.Option;
import com.draviria.animaltown.db.minigame.Question;
import com.draviria.animaltown.db.minigame.Survey;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SurveyPopup extends PopUp {
    protected Label titleLabel;
    protected Container infoWindow;
    protected Container bundleItemContainer;
    Container buttonContainer;
    TransformableButton nextButton;

    /**
     * Answer widgets for the page on screen. All four lists are cleared and refilled by
     * getQuestionContainer.
     */
    List<RadioContainer> radioContainers = new ArrayList<RadioContainer>();
    List<CheckBoxContainer> checkBoxContainers = new ArrayList<CheckBoxContainer>();
    List<TextBoxContainer> textBoxContainers = new ArrayList<TextBoxContainer>();
    List<QuestionContainer> questtionContainers = new ArrayList<QuestionContainer>();

    /**
     * Radios are grouped to allow at most one choice; checkboxes share a group allowing up to 100.
     */
    ButtonGroup buttonGroup;
    ButtonGroup checkBoxGroup;
    Container questContainer;
    List<Container> scrollItems;
    ScrollPane pane;
    /**
     * Keeps the column header for QUESTION options to one per page. Next resets it to false when
     * moving on.
     */
    private boolean headerAdded = false;
    /**
     * Number of iterator steps taken, so 0 means the intro page. It is also the value saved as
     * progress and the gate for the Remind Me Later button.
     */
    int count =    0;
    /**
     * Keyboard height seen on the previous frame, used by act to detect changes.
     */
    int lastHeight =  0;
    Survey survey;
    List<Question> questions;
    /**
     * Advanced only by the constructor and by Next, both of which also increment count, keeping
     * count and currentQuestion in step.
     */
    Iterator<Question> questionItr;
    /**
     * Null while the intro page is shown.
     */
    Question currentQuestion;

    public SurveyPopup(Survey survey, WidgetId id) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id);
        this.survey = survey;
        this.questions = survey.getQuestions();
        questionItr = questions.iterator();
        currentQuestion = null;
        int progress =  survey.getProgress();
        // Resume the survey at the question after the last saved progress
        if(progress>0){
            // Takes progress+1 steps: for progress 2, next is called three times, leaving the
            // third question current and count at 3. Progress must be below the question count, or
            // next throws NoSuchElementException.
            while(count<=progress){
                currentQuestion = questionItr.next();
                count++;
            }
        }
        initializeLayout();
    }

    /**
     * Matches by reference against the current page's radio and checkbox buttons. Returns null
     * when the button belongs to neither list.
     */
    public Option getOption(Button button){
        for (RadioContainer radioContainer : radioContainers) {
            if(radioContainer.button == button){
                return  radioContainer.option;
            }
        }
        for (CheckBoxContainer checkBoxContainer : checkBoxContainers) {
            if(checkBoxContainer.button == button){
                return  checkBoxContainer.option;
            }
        }
        return null;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        checkAndEnableNextButton();
        // Repositioning runs only when the height differs from the last frame.
        int keyBoardHeight = KiwiGame.deviceApp.getKeyBoardHeight();
        if(keyBoardHeight != lastHeight){
            rePosition();
            lastHeight = keyBoardHeight;
        }
    }

    private void checkAndEnableNextButton() {
        // The intro page has nothing to answer, so Next is always enabled there.
        if(currentQuestion == null){
            nextButton.enable();
        }else if(isChecked()){
            nextButton.enable();
        }else{
            nextButton.disable();
        }
    }

    private boolean isChecked() {
        // Pages without question rows need just one answer: a checked radio or checkbox, or a
        // non-empty text box.
        if(questtionContainers.size() == 0){
            for (RadioContainer radioContainer : radioContainers) {
                if(radioContainer.button.isChecked()){
                    return true;
                }
            }
            for (CheckBoxContainer checkBoxContainer : checkBoxContainers) {
                if(checkBoxContainer.button.isChecked()){
                    return true;
                }
            }

            for (TextBoxContainer textBoxContainer : textBoxContainers) {
                if(!textBoxContainer.messageField.getText().isEmpty()){
                    return true;
                }
            }
            return false;
        }

        // Pages with question rows need every row answered. Other answer widgets on such a page
        // are not consulted.
        for (QuestionContainer questionContainer : questtionContainers) {
            if(!questionContainer.isChecked()){
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a vertically scrolling list from scrollItems into pane, one 86-unit row each, so
     * scrollItems must be filled first. Horizontal scrolling is off and the scroll bars stay
     * visible.
     */
    public void createScrollPane(int scrollPaneHeight){
        Container windowContainer = new Container();
        pane = new ScrollPane(windowContainer);
        pane.setHeight(scrollPaneHeight);
        pane.setWidth(AssetConfig.scale(740));
        pane.setScrollingDisabled(true,false);
        pane.setFadeScrollBars(false);
        Table table = (Table) pane.getWidget();

        for (Container scrollItem : scrollItems) {
            table.add(scrollItem).height(AssetConfig.scale(86));
            table.row();
        }
    }

    /**
     * Lists and groups are reset first, so getOption, isChecked and logging never see widgets from
     * an earlier page.
     */
    public Container getQuestionContainer(){
        radioContainers.clear();
        checkBoxContainers.clear();
        questtionContainers.clear();
        textBoxContainers.clear();

        buttonGroup = new ButtonGroup();
        checkBoxGroup = new ButtonGroup();
        // Survey text holds "title:description"
        String src = survey.text;
        // Splitting happens at every colon. Index 0 is the text before the first colon. Index 1 is
        // read only on the intro page, so the intro needs at least one colon in the survey text.
        String substr[] = src.split(":");
        String questionStr = substr[0];
        if(currentQuestion!= null){
            questionStr = currentQuestion.text;
        }

        questContainer = new Container(AssetConfig.scale(753),AssetConfig.scale(315));

        LabelStyleName lsn = LabelStyleName.BOLD_22_CUSTOM_BROWN;
        // The intro title uses the larger 32 style; question pages use 22.
        lsn = currentQuestion == null ? LabelStyleName.BOLD_32_CUSTOM_BROWN:lsn;
        Label contentLabel = new Label(questionStr,KiwiGame.getSkin().getStyle(lsn,true));
        Container questLabelContainer = new Container();
        questLabelContainer.setX(AssetConfig.scale(355));
        questLabelContainer.setY(AssetConfig.scale(325));
        questLabelContainer.add(contentLabel);
        questContainer.addActor(questLabelContainer);
        if(currentQuestion == null){
            Label textLabel = new Label(survey.text.split(":")[1],KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE,true));
            textLabel.setWrap(true);
            textLabel.setAlignment(Align.center);
            questContainer.add(textLabel).padBottom(AssetConfig.scale(20)).padRight(AssetConfig.scale(20)).width(AssetConfig.scale(330));
        }else{
            List<Option> options = currentQuestion.getOptions();
            scrollItems = new ArrayList<Container>();
            // Becomes true once a QUESTION option is met, and later TEXTBOX options in the same
            // list then get the large text box, so option order matters. For TEXTBOX, QUESTION,
            // TEXTBOX the first box is normal and the last is large.
            boolean hasOneQuestion = false;
            for (Option option : options) {
                if(option.type.equals(Option.RADIO)){
                    RadioContainer radioContainer = new RadioContainer(option,this);
                    radioContainers.add(radioContainer);
                    buttonGroup.add(radioContainer.button);
                    scrollItems.add(radioContainer);
                }else if(option.type.equals(Option.CHECKBOX)){
                    CheckBoxContainer checkBoxContainer = new CheckBoxContainer(option);
                    checkBoxContainers.add(checkBoxContainer);
                    checkBoxGroup.add(checkBoxContainer.button);
                    scrollItems.add(checkBoxContainer);
                }else if(option.type.equals(Option.TEXTBOX)){
                    TextBoxContainer textBoxContainer;
                    if(hasOneQuestion){
                        textBoxContainer = new TextBoxContainerLarge(option);
                    }else{
                        textBoxContainer = new TextBoxContainer(option,this);
                    }
                    textBoxContainers.add(textBoxContainer);
                    scrollItems.add(textBoxContainer);
                }else if(option.type.equals(Option.QUESTION)){
                    // The header row of column captions is placed before the first question row
                    // only.
                    addHeader(option);
                    QuestionContainer radioGroupContainer = new QuestionContainer(option,this);
                    questtionContainers.add(radioGroupContainer);
                    scrollItems.add(radioGroupContainer);
                    hasOneQuestion = true;
                }
            }

            // Max 1 with min 0 gives a single choice that may also be empty. uncheckAll starts the
            // page with nothing selected, which keeps Next disabled until an answer is given.
            buttonGroup.setMaxCheckCount(1);
            buttonGroup.setMinCheckCount(0);
            buttonGroup.uncheckAll();

            checkBoxGroup.setMaxCheckCount(100);
            checkBoxGroup.setMinCheckCount(0);
            checkBoxGroup.uncheckAll();

            // The pane is 305 units high at y -5; rePosition switches between these values and a
            // shorter, raised pane.
            createScrollPane((int)AssetConfig.scale(305));
            addScrollPane(0,(int)AssetConfig.scale(-5));

        }
        return questContainer;
    }

    private void addScrollPane(int x,int y) {
        pane.setY(y);
        pane.setX(x);
        questContainer.addActor(pane);
    }

    private void addHeader(Option option) {
        if(headerAdded){
            return;
        }
        headerAdded = true;
        // Column captions come from the options of the question this option refers to. Their count
        // feeds the QuestionContainer width helpers for the header cells.
        List<Option> options = option.getQuestion().getOptions();
        Container scrollItem = new Container(UiAsset.SURVEY_TILE_ITEM);

        // The empty first cell stands above the question text column.
        Label optionLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BLACK, true));
        optionLabel.setWrap(true);
        scrollItem.add(optionLabel).width(QuestionContainer.getQuestionWidth(options.size())).padLeft(AssetConfig.scale(10));

        float actualWidth = QuestionContainer.getOptionWidth(options.size());
        for (Option optionTemp : options) {
            Label optionTempLabel = new Label(optionTemp.text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BLACK, true));
            optionTempLabel.setWrap(true);
            optionTempLabel.setAlignment(Align.center);
            scrollItem.add(optionTempLabel).width(actualWidth);
        }
        scrollItems.add(scrollItem);
    }

    protected void initializeLayout() {
        titleLabel = (Label) initTitleAndCloseButton("",
                (int) AssetConfig.scale(420), (int) getWidth(), UiAsset.CLOSE_BUTTON,
                LabelStyleName.BOLD_36_CUSTOM_BROWN, false, new boolean[]{false}).findActor(POPUP_TITLE);

        // The intro uses the FEEDBACK background and question pages use the scroll window, which
        // Next also sets when leaving the intro.
        if(currentQuestion == null){
            infoWindow = new Container(UiAsset.FEEDBACK);
        }else{
            infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
        }
        // Centers the window inside the popup on both axes.
        infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2);
        infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2);
        addActor(infoWindow);
        addQuestionContainer();
        addButtonContainer(true);
    }

    void addButtonContainer(boolean showRemindLater) {
        buttonContainer = new Container(WidgetId.CHAT_BUTTON_CONTAINER);
        Cell<TransformableButton> cell = buttonContainer.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.NEXT_BUTTON, "Next",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
        // Remind Me Later appears only while count is 0. A survey resumed with count above 0, or a
        // row rebuilt with false, never gets it.
        if(showRemindLater && count==0){
            buttonContainer.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.REMIND_LATER, "Remind Me Later",
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padLeft(AssetConfig.scale(10));
        }
        // Clicks reach this popup's click and also the listener from getListener.
        buttonContainer.setListener(this);
        buttonContainer.addListener(getListener());
        nextButton = cell.getWidget();
        // Starts disabled; act enables it on the first frame where the page allows it.
        nextButton.disable();
        buttonContainer.setY(AssetConfig.scale(50));
        buttonContainer.setX(AssetConfig.scale(400));
        addActor(buttonContainer);
    }

    private void addQuestionContainer() {
        Container innerContainer = getQuestionContainer();
        innerContainer.setX(AssetConfig.scale(10));
        innerContainer.setY(AssetConfig.scale(10));
        infoWindow.addActor(innerContainer);
    }

    // Shrinks and lifts the scroll pane while the on-screen keyboard is shown
    private void rePosition() {
        if(pane != null){
            // Keyboard height is scaled to a 480-high screen. For example, a 600 px keyboard on a
            // 1920 px screen gives 150, and 155 after adding 5, which is above 50 at unit scale.
            // The pane then shrinks to 100 units at y 200 and scrolls down. Otherwise it returns
            // to 305 units at y -5 and scrolls to the top.
            if(KiwiGame.deviceApp.getKeyBoardHeight()*480/KiwiGame.deviceApp.getFullScreenHeight() + 5 > AssetConfig.scale(50)){
                pane.setHeight(AssetConfig.scale(100));
                pane.setY(AssetConfig.scale(200));
                // Layout runs before setScrollY so the new height is applied when the scroll
                // position is set.
                pane.layout();
                pane.setScrollY(AssetConfig.scale(1000));
            }else{
                pane.setHeight(AssetConfig.scale(305));
                pane.setY(AssetConfig.scale(-5));
                pane.layout();
                pane.setScrollY(AssetConfig.scale(0));
            }
        }

    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId wId = (WidgetId) widgetId;
        switch (wId) {
            case NEXT_BUTTON:
                // Answers are logged before the iterator moves, because logOption reads
                // currentQuestion and hasNext to choose the event name.
                logCheckOptions();
                // Leaving the intro rebuilds the button row without Remind Me Later.
                if(currentQuestion == null){
                    removeActor(buttonContainer);
                    addButtonContainer(false);
                }
                if (questionItr.hasNext()) {
                    infoWindow.setBackground(UiAsset.SHOP_SCROLL_WINDOW);
                    headerAdded = false;
                    infoWindow.clear();
                    // Saves count before stepping. For example, leaving the intro saves 0 and
                    // shows the first question with count 1, and leaving that question saves 1.
                    survey.updateProgress(count);
                    currentQuestion = questionItr.next();
                    count++;
                    addQuestionContainer();
                } else {
                    // After the last question the popup closes, a reward popup is queued if one is
                    // defined, and the survey is marked complete.
                    setEventPayloadOnClose("next");
                    stash(true);
                    reward();
                    survey.completeSurvey();
                }
                break;
            case REMIND_LATER:
                setEventPayloadOnClose("remind");
                stash(true);
                // Remind Me Later and close both also hide the on-screen keyboard a text box may
                // have opened.
                Gdx.input.setOnscreenKeyboardVisible(false);
                break;
            case CLOSE_BUTTON:
                setEventPayloadOnClose("close");
                stash(true);
                Gdx.input.setOnscreenKeyboardVisible(false);
                break;
            default:
                break;
        }
    }

    private void logCheckOptions(){
        // Each checked radio and checkbox logs one event, text boxes log only when non-empty, and
        // question rows log their own choices.
        logOptions(buttonGroup.getAllChecked());
        logOptions(checkBoxGroup.getAllChecked());
        logTextBox();
        for (QuestionContainer questionContainer : questtionContainers) {
            questionContainer.logCheckOptions();
        }
    }

    private void logTextBox() {
        for (TextBoxContainer textBoxContainer : textBoxContainers) {
            if(!textBoxContainer.messageField.getText().isEmpty()){
                logOption(textBoxContainer.option,null);
            }
        }
    }

    public void logOptions(Array<Button> options ){
        for (Button option : options) {
            logOption(getOption(option),null);
        }
    }

     public void logOption(Option option, Question question){
        // With no question passed, the current question is used and the actual-question id stays
        // null. With one passed, the current question's id fills that slot and the passed
        // question's id goes last.
        String actulQuesId = null;
        if(question != null){
            actulQuesId = currentQuestion.id+"";
        }else{
            question = this.currentQuestion;
        }
       String externalId;
       // "survey_submit" marks answers given on the last question; earlier pages log
       // "survey_next".
       if(questionItr.hasNext()){
           externalId = "survey_next";
       }else{
           externalId = "survey_submit";
       }
       User.logGenericEvent(externalId, ""+option.id,option.getText(),option.type,actulQuesId,null,survey.id,question.id);
    }

    public void reward() {
        // The reward popup is queued only when a SURVEY_REWARD_POPUP definition exists, and it
        // carries the survey's plan and id.
        PopupDefinition definition = AssetHelper.getInstance(PopupDefinition.class, WidgetId.SURVEY_REWARD_POPUP.name());
        if(definition != null) {
            GenericPopupBoth rewardPopup = new GenericPopupBoth(WidgetId.SURVEY_REWARD_POPUP);
            rewardPopup.miniGame = "survey";
            rewardPopup.planId = survey.plan;
            rewardPopup.miniGameId = survey.id + "";
            rewardPopup.initData(definition);
            PopupGroup.getInstance().addPopUp(rewardPopup);
        }
    }

    public static void checkandActivate() {
        // Does nothing while the survey feature is off or no survey is active.
        if(!SaleSystem.FeatureClass.survey_popup.isFeatureOn()){
            return;
        }
        final Survey survey = Survey.getOneActiveSurvey();
        if(survey != null){
            PopupAgg.addToPopupAgg(new PopupControlImpl<SurveyPopup>(SurveyPopup.class,null, UiAsset.SALE_TREASURE_CHEST.getAsset()) {
                @Override
                public void show() {
                    // The active survey is fetched again at show time, so nothing opens if none is
                    // active when the queued popup comes up.
                    Survey survey1 = Survey.getOneActiveSurvey();
                    if(survey1 != null) {
                        SurveyPopup survey = new SurveyPopup(survey1, WidgetId.SURVEY_POPUP);
                        PopupGroup.getInstance().addPopUp(survey);
                    }
                }
            });
        }
    }

    /**
     * Choosing a radio clears every text box, and onTextBoxChecked unchecks every radio. A page's
     * answer is therefore either a radio choice or typed text.
     */
    public void onRadioChecked() {
        for (TextBoxContainer textBoxContainer : textBoxContainers) {
            textBoxContainer.messageField.setText("");

        }
    }

    public void onTextBoxChecked() {
        buttonGroup.uncheckAll();
    }

    protected void initData(PopupDefinition popupDefinition) {

    }

    @Override
    public void onBackSpacePressed() {

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
