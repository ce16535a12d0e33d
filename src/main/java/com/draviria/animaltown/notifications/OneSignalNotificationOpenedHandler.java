/*
 * When a pushed notification is opened, reads its additional JSON data and, for a plain open
 * action only, queues a reward popup if a "plan" value is present, then stores the "type" value
 * into Segment.currentType. A notification without additional data, or one opened through another
 * action type, changes nothing.
 */
package com.draviria.animaltown.notifications;

import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.segments.Segment;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.AfterLaunchRunnable;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class OneSignalNotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {


    /**
     * Deferred work given to User.addAfterLaunchRunnable; it keeps the plan id so the popup it
     * builds later knows which plan to show.
     */
    public static class OneSignalRewardRunnable implements AfterLaunchRunnable{

        String planId;

        public OneSignalRewardRunnable(String planId) {
            this.planId = planId;
        }

        @Override
        public void run() {
            PopupDefinition definition = PopupDefinition.queryByName("one_signal_reward_popup");
            // With no popup definition under that name, the reward popup is skipped without any
            // error.
            if(definition != null) {
                GenericPopupBoth popup = new GenericPopupBoth(WidgetId.ONE_SIGNAL_REWARD_POPUP);
                popup.planId = planId;
                popup.initData(definition);
                PopupGroup.getInstance().addPopUp(popup);
            }
        }
    }


    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        OSNotificationAction.ActionType actionType = result.getAction().getType();
        JSONObject data = result.getNotification().getAdditionalData();
        if(data != null) {
            if (actionType == OSNotificationAction.ActionType.Opened) {
                String planId = data.optString("plan");
                // optString gives an empty string, not null, for a missing key, so the emptiness
                // check is what skips notifications without a plan.
                if(planId!=null && !planId.isEmpty()) {
                    User.addAfterLaunchRunnable(new OneSignalRewardRunnable(planId));
                }
                // Written for every opened notification that has data, with or without a plan,
                // replacing any earlier value.
                Segment.currentType = data.optString("type");
            }
        }
    }
}
