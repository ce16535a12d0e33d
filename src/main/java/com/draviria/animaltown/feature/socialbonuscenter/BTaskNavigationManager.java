/*
 * Maps one bonus-center QuestTask to a BonusCenterSocialModel.TASK and runs the social action that
 * belongs to it. The constructor resolves the task once from the activity's action text, and only
 * for GameEventTask activities; in every other case it stays DEFAULT. handleNavigation switches on
 * that task, and the is* queries compare against it. Other helpers parse the raw action text for
 * DSI day counts and cross-promo deal ids. The class also serves as the listener for the Facebook
 * login it starts.
 */
package com.draviria.animaltown.feature.socialbonuscenter;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.RateAppPopupInternal;
import com.draviria.animaltown.ui.social.SocialInviteFriendsWidget;
import com.draviria.animaltown.ui.social.SocialRegisterPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.workers.CustomRunnable;

public class BTaskNavigationManager implements SocialNetworkResponseListener<SocialUser> {
	/**
	 * DEFAULT and DSI have no case in handleNavigation, so navigating with either does nothing.
	 */
	BonusCenterSocialModel.TASK task = BonusCenterSocialModel.TASK.DEFAULT;
	QuestTask questTask;
	public BTaskNavigationManager(QuestTask questTask){
		this.questTask = questTask;
        setTask();
	}

    /**
     * Each guard leaves task at DEFAULT. The mapping from action text to a TASK is done by
     * TASK.getTask.
     */
    void setTask(){
        if(questTask == null)
            return;
        IActivityTask iActivityTask = questTask.activityTask;
        if(iActivityTask == null)
            return;
        String action = questTask.activityTask.getAction().toString();
        if(action == null || action.equalsIgnoreCase(""))
            return;
        if(iActivityTask instanceof GameEventTask){
            task = task.getTask(action);
        }
    }

    /**
     * Returns whole days, because the long division happens before widening to float: 129600
     * seconds (1.5 days) yields 1.0. A missing creation time gives 0.
     */
    public float getDaysSinceCreation(){
        long cTime = Long.parseLong(User.getPreference("kiwi_creation_time_007", "0"));

        if(cTime == 0)
            return 0;

        long seconds = (Utility.getCurrentEpochTimeOnServer() - cTime);
        return seconds / 86400L;
    }

    public boolean canRateApp(){
		// An unset preference defaults to NOT_SHOWN, so the result is true until the stored
		// history equals USER_HAS_RATED.
		String ratedHistory = User.getPreference("kiwi_rated_internal_007", RateAppPopupInternal.INTERNAL_POPUP_HISTORY.NOT_SHOWN.name());
        if (ratedHistory != null && !ratedHistory.equals(RateAppPopupInternal.INTERNAL_POPUP_HISTORY.USER_HAS_RATED.name())) {
            return true;
		}
        return false;
    }

    public boolean canPlusOnce(){
        String isPlusPresssText = User.getPreference("googleplus_tapped");
        // True until the preference holds exactly "true"; an unset preference also counts as not
        // pressed.
        boolean pressed = isPlusPresssText != null && isPlusPresssText.equals("true");
        return !pressed;
    }

    /**
     * Removes the DSI value text from the action and parses the rest as a float. It returns
     * Integer.MAX_VALUE when there is no activity or the action is empty. A non-numeric remainder
     * throws NumberFormatException.
     */
    public float getDaysForDsiTask(){
        if(questTask.activityTask == null)
            return Integer.MAX_VALUE;

        String action = questTask.activityTask.getAction().toString();
        if(action == null || action.equalsIgnoreCase(""))
            return Integer.MAX_VALUE;

        return Float.parseFloat(action.replace(BonusCenterSocialModel.TASK.DSI.getValue(), ""));
    }

    public boolean isDsiTask(){
        if(task.equals(BonusCenterSocialModel.TASK.DSI))
            return true;
        return false;
    }

    public boolean isFBLogingTask(){
        if(task.equals(BonusCenterSocialModel.TASK.LOGIN_FACEBOOK))
            return true;
        return false;
    }

    public boolean isKiwiLogingTask(){
        if(task.equals(BonusCenterSocialModel.TASK.LOGIN_KIWI))
            return true;
        return false;
    }

    public boolean isGPlusTask(){
        if(task.equals(BonusCenterSocialModel.TASK.PLUS_ONE))
            return true;
        return false;
    }

    public boolean isRateAppTask(){
        if(task.equals(BonusCenterSocialModel.TASK.RATE_US))
            return true;
        return false;
    }

    public boolean isCrosspromoTask() {
        if(task.equals(BonusCenterSocialModel.TASK.INSTALL_XPROMO))
            return true;
        return false;
    }
    public String getCrosspromoDealFromTask() {
        if(questTask.activityTask == null)
            return null;

        String action = questTask.activityTask.getAction().toString();
        if(action == null || action.equalsIgnoreCase(""))
            return null;

        // The prefix is checked and removed ignoring case, so "INSTALL_XPROMO_abc" yields "abc". A
        // missing activity, an empty action or a missing prefix each give null.
        if (!action.toLowerCase().contains("install_xpromo_")) {
            return null;
        }
        action = action.replaceAll("(?i)install_xpromo_","");

        return action;
    }

    public boolean canNavigate(){
    	// Uses the same GameEventTask test that setTask applies before it resolves a task.
    	IActivityTask iActivityTask = questTask.activityTask;
    	if(iActivityTask == null)
    		return false;

        if(iActivityTask instanceof GameEventTask){
            return true;
        }
    	return false;
    }

    public void handleNavigation(){
    	switch (task){
    		case RATE_US : rateUs(); break;
    		case PLUS_ONE : googlePlus(); break;
    		case LOGIN_FACEBOOK : loginFaceBook(); break;
    		case LIKE_FACEBOOK : likeFaceBookPage(); break;
    		case INVITE_FACEBOOK : inviteFriends(SocialNetworkName.FACEBOOK); break;
    		case LOGIN_KIWI : loginKiwi(); break;
    		case INVITE_KIWI : inviteFriends(SocialNetworkName.KIWI); break;
            case INSTALL_XPROMO : installXpromoGame(); break;
    	}
    }

    /**
     * The action text is also the GameParameter key whose value is the URL. After the URL is
     * launched, a GAME_EVENT with the same action is reported, without waiting for any result from
     * the page.
     */
    void likeFaceBookPage(){
        System.out.println();
        String action = questTask.activityTask.getAction().toString();
        GameParameter game = AssetHelper.getGameParameter(action);
        if(game == null)
            return;

        String url = game.value;
        KiwiGame.intentSender.launchUri(url);
        QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, action);
    }

    void loginKiwi(){
        // The register popup is not shown here; it is created only when the runnable handed to
        // CustomRunnable.setRunnable is run.
        final CustomRunnable runnable = new CustomRunnable() {
            @Override
            public void run() {
                SocialRegisterPopup popUp = new SocialRegisterPopup(null);
                PopupGroup.getInstance().addPopUp(popUp);
            }
        };
        CustomRunnable.setRunnable(runnable);
    }

    void rateUs(){
        RateAppPopupInternal.showRateAppPopUp(PopUp.POPUP_SOURCE.BONUS_CENTER_SOCIAL);
    }

    void googlePlus(){
        KiwiGame.deviceApp.processPlusOne(PopUp.POPUP_SOURCE.BONUS_CENTER_SOCIAL);
    }

    void loginFaceBook(){
        // This object is the login listener; none of its callbacks react to the result.
        SocialNetwork.login(SocialNetworkName.FACEBOOK, this);
    }

    void inviteFriends(SocialNetworkName name){
        // The profile is looked up by the network's source name, and the invite widget is added
        // only when none is already open.
        SocialUser currentProfile = User.socialProfiles.get(SocialNetworkSource.get(name.getName()));
        SocialInviteFriendsWidget socialInviteFriendsWidget = (SocialInviteFriendsWidget) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
        if(socialInviteFriendsWidget == null){
            socialInviteFriendsWidget = new SocialInviteFriendsWidget(name, currentProfile,true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
            PopupGroup.getInstance().addPopUp(socialInviteFriendsWidget);
        }
    }

    public void installXpromoGame() {
        // The stored deal data supplies both the JSON sent with the cross-promo event and the link
        // opened afterwards.
        CrossPromoTaskManager.CrossPromoDealPrefData userPref= User.crossPromoTaskManager.getCrossPromoDealPrefData(questTask);
        KiwiGame.deviceApp.handleCrossPromoEvent(true, "bonus", userPref.completejsonObj);
        KiwiGame.intentSender.launchUri(userPref.install_link);
    }

    @Override
    public void onSuccess(SocialUser data) {
        System.out.println();
    }

    @Override
    public void onError(SocialErrors socialErrors) {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onComplete() {

    }
}
