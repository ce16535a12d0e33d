/*
 * Builds one survey row: a question label followed by one checkable button per answer option. The
 * question is looked up by an id parsed from the given option's text. Radio options join a group
 * that allows at most one selection, and checkbox options join a group that allows many; both
 * groups start empty. A map from button to option lets logCheckOptions report each checked answer
 * to the SurveyPopup through logOption. The static width helpers split a 730-unit scaled row
 * between the question and its options.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.minigame.Option;
import com.draviria.animaltown.db.minigame.Question;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionContainer extends Container{
	
	ButtonGroup buttonGroup;
	ButtonGroup checkBoxGroup;
	Question question;
    SurveyPopup parent;
    public Option option;
    /**
     * Lets a checked button be traced back to its Option when answers are logged.
     */
    Map<Button,Option> map = new HashMap<>();
    
	public QuestionContainer(Option option,SurveyPopup popup) {
		super(UiAsset.SURVEY_TILE_ITEM);
		this.parent = popup;
		// The option's text must be a numeric question id; anything else throws
		// NumberFormatException.
		question = AssetHelper.getQuestion(Integer.parseInt(option.text));
		Label questLabel =new Label(question.text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BLACK,true));
		this.option = option;
		buttonGroup = new ButtonGroup();
		checkBoxGroup = new ButtonGroup();
		

		questLabel.setWrap(true);
		// 8 = left aligned
		questLabel.setAlignment(Align.left, Align.left);
		
		List<Option> options= question.getOptions();
		// The label width shrinks as the number of options grows, less 25 for padding.
		add(questLabel).width(getQuestionWidth(options.size()) - AssetConfig.scale(25)).padLeft(AssetConfig.scale(10));
		for (Option op : options) {
			Container optionCont = new Container();
			TransformableButton tf = null;
			// An option whose type is neither RADIO nor CHECKBOX gets no button and no map entry,
			// and tf stays null.
			if (op.type.equals(Option.RADIO)) {
				// Every button shares the ABOUT_KIWI_BUTTON id, so buttons are told apart through
				// the map, not by id.
				tf = optionCont.addCheckableButton(UiAsset.RADIO, UiAsset.RADIO_C, WidgetId.ABOUT_KIWI_BUTTON).getWidget();
				buttonGroup.add(tf.getButton());
				map.put(tf.getButton(), op);
			}
			else if (op.type.equals(Option.CHECKBOX)) {
				tf = optionCont.addCheckableButton(UiAsset.CHECKBOX, UiAsset.CHECKBOX_C, WidgetId.ABOUT_KIWI_BUTTON).getWidget();
				checkBoxGroup.add(tf.getButton());
				map.put(tf.getButton(), op);
			}
			optionCont.add(tf).width(getOptionWidth(options.size()) - AssetConfig.scale(25));
			add(optionCont);
		}
		
		// The minimum is dropped to 0 before uncheckAll, so the row starts with nothing selected
		// and may stay blank.
		buttonGroup.setMaxCheckCount(1);
		buttonGroup.setMinCheckCount(0);
		buttonGroup.uncheckAll();
		
		// A cap of 100 means no realistic checkbox row ever hits the limit.
		checkBoxGroup.setMaxCheckCount(100);
		checkBoxGroup.setMinCheckCount(0);
		checkBoxGroup.uncheckAll();
	}
	/**
	 * Taking scale as the identity: widthPerBox = (730 - 175) / 6 = 92.5, so 4 options give 175 +
	 * 2 * 92.5 * 0.4 = 249, and 6 options give exactly 175.
	 */
	public static float getQuestionWidth(int noOfOptions){
		float width = AssetConfig.scale(175);
		float widthPerBox = 1f*(AssetConfig.scale(730)-width)/6;
		return (float) (width+(6-noOfOptions)*widthPerBox*.4);
	}
	/**
	 * For 4 options each option gets (730 - 249) / 4 = 120.25; 0 options divides a float by zero
	 * and yields infinity, not an exception.
	 */
	public static float getOptionWidth(int noOfOptions){
		return (AssetConfig.scale(730) - getQuestionWidth(noOfOptions))/noOfOptions;
	}
	
	/**
	 * Logs the radio choice first, then every checked checkbox.
	 */
	public void logCheckOptions(){
		logOptions(buttonGroup.getAllChecked());
		logOptions(checkBoxGroup.getAllChecked());
	}
	public void logOptions(Array<Button> buttons ){
		for (Button button : buttons) {
			Option checked = getOption(button);
			parent.logOption(checked, question);
		}
	}
	public Option getOption(Button button){
		return map.get(button);
	}
	
	/**
	 * True as soon as either group has a checked button, which means the question counts as
	 * answered.
	 */
	public boolean isChecked(){
		if(buttonGroup.getAllChecked().size>0){
			return true;
		}
		if(checkBoxGroup.getAllChecked().size>0){
			return true;
		}
		
		
		return false;
	}
	
	class RadioCont extends Container{
		Option option;
	}
	

}
