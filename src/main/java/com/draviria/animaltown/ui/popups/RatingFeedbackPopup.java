/*
 * Opens after a below-threshold star rating and asks what went wrong. Four option buttons and the
 * close button each dismiss the popup first. Option one opens an email client with the option text
 * in the subject, options two and three open the help-and-support settings popup, and option four
 * and close run RateAppPopupInternal.checkAndGiveReward to pay any reward flagged by the rating
 * popup. The last chosen option text goes to getExtraParams.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.Map;

public class RatingFeedbackPopup extends PopUp {

	/**
	 * Stays "default" when the popup closes without an option being picked.
	 */
	private String optionText = "default";
	public RatingFeedbackPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.RATE_APP_FEEDBACK_POPUP);
		initTitleAndCloseButton(UiText.HOW_CAN_WE_HELP.getText(), (int)(getHeight() - AssetConfig.scale(63)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, true, LabelStyleName.BOLD_28_CUSTOM_BROWN,false,new boolean[0]);
		initializeContent();
	}

	public void initializeContent()
	{
		CoreDrawable drawable = UiAsset.BACKGROUND_WINDOW_BROWN_SMALL2.getDrawable();
		// 90% width placed at x = 5% of the popup width, so the panel is centred horizontally.
		drawable.setTotalWidth(this.getWidth() * 0.9f);
		drawable.setTotalHeight(this.getHeight() * 0.7f);
		final Container container = new Container();
		container.setBackground(drawable);
		container.setPosition(this.getWidth() * 0.05f, AssetConfig.scale(40));
		container.setListener(this);
		addActor(container);
		initFeedBackContainer(container);
	}

	private void initFeedBackContainer(Container container){
		// The question is added first and each option then ends its own row, which stacks the
		// buttons vertically under it.
		setQuestion(container);
		setOption(UiText.ISSUE_ONE.getText(), WidgetId.FEEDBACK_OPTION_ONE,container);
		setOption(UiText.ISSUE_TWO.getText(), WidgetId.FEEDBACK_OPTION_TWO,container);
		setOption(UiText.ISSUE_THREE.getText(), WidgetId.FEEDBACK_OPTION_THREE,container);
		setOption(UiText.ISSUE_FOUR.getText(), WidgetId.FEEDBACK_OPTION_FOUR,container);
	}

	private void setQuestion(Container container){
		container.add(new IntlLabel(UiText.ISSUE_QUESTION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN), true)).padTop(AssetConfig.scale(6)).padBottom(AssetConfig.scale(10));
		container.row();
	}
	private void setOption(String text, WidgetId widgetId, Container container){
		container.addTextButton(new Size((int)AssetConfig.scale(350),(int)AssetConfig.scale(47)), UiAsset.SETTINGS_BUTTON_MIDDLE.getDrawable(), UiAsset.SETTINGS_BUTTON_MIDDLE.getDrawable(),
				widgetId, text, skin.getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), Utility.getMainGame().isI18On(), false).padBottom(AssetConfig.scale(4)).row();
	}
	
	@Override
	public void click(IWidgetId widgetId)
	{
		switch((WidgetId)widgetId){
		
		case FEEDBACK_OPTION_ONE:
			optionText = UiText.ISSUE_ONE.getText();
			// Dismissed before the email client is launched; the body is empty and the subject is
			// the localized subject plus ": " and the option text.
			stash(true);
			KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS_NEW.getText(), 
					UiText.KIWI_EMAIL_SUBJECT.getText() + ": "+optionText,
					"");
			break;
		case FEEDBACK_OPTION_TWO:
			optionText = UiText.ISSUE_TWO.getText();
			stash(true);
			PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_HELP_AND_SUPPORT.getText().toUpperCase(), WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON));
			
			break;
		case FEEDBACK_OPTION_THREE:
			optionText = UiText.ISSUE_THREE.getText();
			stash(true);
			PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_HELP_AND_SUPPORT.getText().toUpperCase(), WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON));
			
			break;
		case FEEDBACK_OPTION_FOUR:
			optionText = UiText.ISSUE_FOUR.getText();
			stash(true);
			// Only this option and close pay the pending rating reward; options one to three leave
			// the flag set for a later checkAndGiveReward call.
			RateAppPopupInternal.checkAndGiveReward();
			break;
		case CLOSE_BUTTON:
			stash(true);
			RateAppPopupInternal.checkAndGiveReward();
			break;
		default:
			break;
		}
	}
	
	@Override
	public Map<String,String> getExtraParams(boolean includeDetails){
		Map<String,String> extraParamsMap = new HashMap<String, String>();
		if(includeDetails){
			extraParamsMap.put("sub_category", optionText);
		}
		return extraParamsMap;
	}
	@Override
	protected void pushRequiredTextureAssets()
	{
		// No textures to preload

	}

}
