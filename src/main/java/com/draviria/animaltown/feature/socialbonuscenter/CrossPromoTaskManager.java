/*
 * Picks out the bonus center quest tasks whose action names an enabled cross promotion deal that
 * is stored in user preferences and not yet credited. parseCrossPromoPref must run first: it turns
 * each deal preference value into a CrossPromoDealPrefData through Gson and keeps the usable ones
 * in crossPromoDealList. populateCrossPromoQuestTasks then strips the install prefix from each
 * task action and keeps the task only if a kept deal has that id. canShowTask and
 * getCrossPromoDealPrefData answer later lookups from those two lists. Neither list is ever
 * cleared, so each repeated call appends again.
 */
package com.draviria.animaltown.feature.socialbonuscenter;

import com.google.gson.Gson;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CrossPromoTaskManager {

    public CrossPromoTaskManager() {
        questTasks = new ArrayList<QuestTask>();
        crossPromoDealList = new ArrayList<CrossPromoDealPrefData>();
        creditedDealList = "";
    }

    /**
     * Tasks accepted by populateCrossPromoQuestTasks; canShowTask reads only this list.
     */
    List<QuestTask> questTasks;
    List<Quest> mBonusCenterQuests;
    static final String crossPromoPrefix = "install_xpromo_";
    static final String creditedDealsPrefix = "credited_deals";
    static final String crossPromoDealPrefix = "xpromo_deal_";
    List<CrossPromoDealPrefData> crossPromoDealList;
    /**
     * Raw credited deals preference text. It stays empty when no such key exists, and then every
     * deal counts as uncredited.
     */
    String creditedDealList;

    public void populateCrossPromoQuestTasks() {
        mBonusCenterQuests = User.getBonusCenterSocialQuests();
        for (Quest quest : mBonusCenterQuests) {
            // This local list shadows the field; accepted tasks go into this.questTasks below.
            List<QuestTask> questTasks = quest.getQuestTasks();

            for (QuestTask questTask : questTasks) {

                if (questTask.activityTask == null)
                    continue;

                String toNativeApp = questTask.activityTask.getAction().toString();
                if (toNativeApp != null && !toNativeApp.equalsIgnoreCase("") && toNativeApp.toLowerCase().contains(crossPromoPrefix)) {


                    // remove prefix
                    toNativeApp = toNativeApp.replaceAll("(?i)" + Pattern.quote(crossPromoPrefix), "");
                    // check against parsed pref
                    if (isValidDeal(toNativeApp)) {
                        this.questTasks.add(questTask);
                    }
                }
            }
        }
    }

    boolean canShowTask(QuestTask questTask) {
        boolean isValid = false;
        for (QuestTask qtask : questTasks) {
            // Matches ids ignoring case, so a task counts as showable only if one with the same id
            // was accepted earlier.
            if (questTask.getId().equalsIgnoreCase(qtask.getId())) {
                isValid = true;
                break;
            }
        }
        return isValid;

    }

    boolean isValidDeal(String id) {
        if (crossPromoDealList == null || crossPromoDealList.size() == 0)
            return false;



        for (CrossPromoDealPrefData deal : crossPromoDealList) {
            if (deal.id.equalsIgnoreCase(id))
                return true;
        }
        return false;
    }

    /**
     * Looks for the id inside each deal's credited_deals text as a whole entry.
     */
    boolean isCreditedDeal(String id) {
        if (crossPromoDealList == null || crossPromoDealList.size() == 0)
            return false;


        for (CrossPromoDealPrefData deal : crossPromoDealList) {
            if (deal.credited_deals != null && containsDealId(deal.credited_deals, id))
                return true;
        }
        return false;
    }

    /**
     * Finds id only as a whole entry, where neither neighbour may be a letter, digit, '_', '-' or
     * '.'. Example: list "abc_1,abc" and id "abc": the hit at 0 is followed by '_', so the search
     * resumes from index 1 and finds 6. That hit has ',' before it and the list end after it, so
     * the method returns true.
     */
    private static boolean containsDealId(String list, String id) {
        int from = list.indexOf(id);
        while (from >= 0) {
            int end = from + id.length();
            if ((from == 0 || !isDealIdChar(list.charAt(from - 1)))
                    && (end == list.length() || !isDealIdChar(list.charAt(end))))
                return true;
            from = list.indexOf(id, from + 1);
        }
        return false;
    }

    private static boolean isDealIdChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
    }


    public CrossPromoDealPrefData getCrossPromoDealPrefData(QuestTask questTask) {
        // Strips the prefix the same way populateCrossPromoQuestTasks does, so it finds the deal
        // that admitted the task; returns null when none matches.
        String appName = questTask.activityTask.getAction().toString().replaceAll("(?i)" + Pattern.quote(crossPromoPrefix), "");

        return getCrossPromoDealPrefData(appName);
    }

    public CrossPromoDealPrefData getCrossPromoDealPrefData(String appName) {

        for (CrossPromoDealPrefData deal : crossPromoDealList) {
            if (deal.id.equalsIgnoreCase(appName)) {

                return deal;
            }
        }
        return null;
    }

    public void parseCrossPromoPref() {
        HashMap<String, String> allCrossPromoDeal = User.getUserPreferences().getAllCrossPromoPreferences();
        String key = "";

        if (allCrossPromoDeal == null) {
            return;
        }

        for (String xpromoKey :
                allCrossPromoDeal.keySet()) {
            // Each key containing "credited_deals" overwrites the value, so with several such keys
            // the last one in map iteration order wins.
            if (xpromoKey.contains(creditedDealsPrefix))
                creditedDealList = allCrossPromoDeal.get(xpromoKey);
        }

        // Runs after the credited list is read, so deals already credited can be dropped here.
        Iterator it = allCrossPromoDeal.keySet().iterator();
        while (it.hasNext()) {
            key = (String) it.next();
            if (key.contains(crossPromoDealPrefix)) {

                String jsonDealObject = allCrossPromoDeal.get(key);
                CrossPromoDealPrefData dealData = processJson(jsonDealObject);
                if (dealData == null)
                    continue;
                // Drops deals without an id, deals listed as credited and deals whose
                // xpromo_enabled is "0".
                if (dealData.id == null || containsDealId(creditedDealList, dealData.id))
                    continue;
                if (dealData.xpromo_enabled.equalsIgnoreCase("0"))
                    continue;

                // valid new deal
                crossPromoDealList.add(dealData);
            }
        }
    }

    public CrossPromoDealPrefData processJson(String jsonString) {
        Gson gson = new Gson();
        CrossPromoDealPrefData dealData = null;
        // A null or empty input makes Gson return null, so setValid throws and the catch leaves
        // null; malformed JSON also ends in null.
        try {
            dealData = gson.fromJson(jsonString, CrossPromoDealPrefData.class);
            dealData.setValid(true);
            // If this text cannot be parsed again as a JSONObject, the deal keeps its fields but
            // isValid goes back to false.
            dealData.setCompleteJsonObj(jsonString);
        } catch (Exception e) {
        }
        return dealData;
    }

    class CrossPromoDealPrefData {
        /**
         * Field names match the JSON keys Gson reads from each deal preference value.
         */
        public String xpromo_enabled, cross_promo_game_id, id, install_link, encoded_rewards, credited_deals, priority_order, game_name, offer_text_line1;
        public boolean isValid = false;
        JSONObject completejsonObj;

        public void setValid(boolean isValid) {
            this.isValid = isValid;
        }

        public void setCompleteJsonObj(String completejsonObj) {
            try {
                this.completejsonObj = new JSONObject(completejsonObj);
            } catch (JSONException e) {
                this.isValid = false;
                e.printStackTrace();
            }
        }
    }

}
