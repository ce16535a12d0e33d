/*
 * A survey row from the "surveys" table whose time window, progress and completion are kept in
 * user preferences that are also pushed to the server. isActive compares the start and end times,
 * read through a StringToEpochMap, with the server's current epoch time. updateProgress stores the
 * last answered question id under "survey_<id>". completeSurvey appends the id to a
 * comma-separated "completed_surveys" list and then deletes that progress key. isCompleted reads
 * that list, which lets getOneActiveSurvey skip finished surveys and return the first active one,
 * or null.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;

import java.util.List;

@DatabaseTable(tableName = "surveys")
public class Survey extends BaseDaoEnabled<Survey, Integer> {

    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";

    public StringToEpochMap timesMap = new StringToEpochMap(this, START_TIME, END_TIME);

    public long getSpecialTime(String key) {
        // The map is rebuilt from this object on every call, replacing the one made by the field
        // initializer, before the key is looked up.
        timesMap = new StringToEpochMap(this, START_TIME, END_TIME);
        return timesMap.getValue(key);
    }

    @DatabaseField(columnName = "survey_id", id = true)
    public int id;

    public List<Question> getQuestions() {
        return AssetHelper.getQuestionsForSurvey(id);
    }

    public boolean isActive() {
        // A survey with either time missing has no window at all, so it stays active until
        // completed.
        if (startTime == null || endTime == null)
            return true;
        long now = Utility.getCurrentEpochTimeOnServer();
        // The window is half-open: active from the start time inclusive up to, but not including,
        // the end time.
        return (this.getSpecialTime(START_TIME) <= now && this.getSpecialTime(END_TIME) > now);
    }

    public void completeSurvey(){
        // Completion is recorded only once, so a repeat call changes neither the local nor the
        // server list.
        if(isCompleted()){
            return;
        }
        String completedSurveys = User.getPreference("completed_surveys", "");
        // Each id gets a trailing comma, so "3,7," becomes "3,7,12," when survey 12 is completed.
        completedSurveys = completedSurveys + id + ",";
        int limit = 100;
        // Keeps the stored list bounded: past 100 characters at least the first 50 characters are
        // dropped, up to the end of a whole entry, so the oldest completions are forgotten.
        if(completedSurveys.length() > limit ){
            // The comma search starts at index 49. For a 103-character list whose first comma at
            // or after 49 is at index 53, the kept text starts at 54 and still ends in a comma.
            // The search always finds one, since the last character is a comma.
            completedSurveys = completedSurveys.substring(completedSurveys.indexOf(',', limit/2 - 1) + 1);
        }
        User.setPreference("completed_surveys", completedSurveys);
        // The server copy gets the same trimmed string that was just stored locally.
        ServerApi.addUserPreferencesOnServer("completed_surveys", completedSurveys, true);
        String userPrefString = "survey_" + id;
        // Progress is dropped locally and on the server once the survey is completed, because it
        // no longer applies.
        User.getUserPreferences().remove(userPrefString);
        ServerApi.deleteUserPreferencesOnServer(userPrefString, true);
    }

    public void updateProgress(int questionId){
        if(isCompleted()){
            return;
        }
        String userPrefString = "survey_" + id;

        // The value stored is the question id itself, not a count of answers.
        User.setPreference(userPrefString, questionId);
        ServerApi.addUserPreferencesOnServer(userPrefString, ""+questionId, true);
    }

    public int getProgress(){
       String string =  User.getPreference("survey_" + id);
        if(string == null){
            // A survey with no stored progress reads as 0. Any stored value must parse as an int,
            // or parseInt throws NumberFormatException.
            return 0;
        }
        return Integer.parseInt(string);
    }

    public boolean isCompleted(){
        // Completed ids are stored comma separated; match whole entries only
        if(("," + User.getPreference("completed_surveys", "")).contains("," + id + ",")){
            return true;
        }
        return false;
    }

    /**
    * Gets the first active and uncompleted survey
    * */
    public static Survey getOneActiveSurvey(){
        // The survey returned is the first one in the order AssetHelper.getAllSurveys gives.
        for(Survey survey: AssetHelper.getAllSurveys()){
            if(survey.isActive() && !survey.isCompleted()){
                return survey;
            }
        }
        return null;
    }

    @DatabaseField(columnName = "plan")
    public String plan;

    @DatabaseField(columnName = "text")
    public String text;

    @DatabaseField(columnName = "start_time")
    public String startTime = null;

    @DatabaseField(columnName = "end_time")
    public String endTime = null;
}
