/*
 * Keeps the user's named string values in one static map, filled from User.userDataWrapper by
 * initialize. Writes and deletes update the map and send a URL call through ServerApi to the
 * server. Instances are plain name/value pairs, used when loading and as the results of
 * UserValueType.getAll.
 */
package com.draviria.animaltown.data;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserValue {
    public String name;
    public String val;
    /**
     * One static map shared by all code; keys are value names, so a name holds only one value.
     */
    public static Map<String,String> userValues = new HashMap<String,String>();

    public UserValue(){};

    public UserValue(String name,String val){
        this.name = name;
        this.val = val;
    }

    public String getName() {
        return name;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }

    public static String getValue(String userValueName) {
        return userValues.get(userValueName);
    }

    /**
     * The local map is updated first; the server is called only when updateServer is true.
     */
    public static void setValue(String valName, String valValue, boolean updateServer) {
        userValues.put(valName, valValue);
        if(updateServer)
            addUserValueOnServer(valName, valValue);
    }

    /**
     * Does nothing when no list was loaded. Existing entries are not cleared, and a repeated name
     * overwrites the earlier one.
     */
    public static void initialize(){
        if(User.userDataWrapper.userValues == null)
            return;

        for(UserValue userValue : User.userDataWrapper.userValues){
            userValues.put(userValue.name, userValue.val);
        }
    }

    public static void addUserValueOnServer(String name, String val){
        // Name and value are appended to the query string as given.
        String userValueAddUrl = ServerConfig.USER_VALUE_SAVE_URL + "user_id=" + User.getUserId() + "&name=" +
                name + "&val=" + val;
        ServerApi.makeCallToServer(ServerAction.USER_PREFERENCE_ADD, userValueAddUrl, null, null, true);
    }

    /**
     * Removes the value locally and always sends the delete to the server.
     */
    public static void deleteVal(String name) {
        userValues.remove(name);
        removeUserValueOnServer(name);
    }

    private static void removeUserValueOnServer(String name) {
        String userValueDeleteUrl = ServerConfig.USER_VALUE_DELETE_URL + "user_id=" + User.getUserId() + "&name=" + name;
        ServerApi.makeCallToServer(ServerAction.USER_PREFERENCE_DELETE, userValueDeleteUrl, null, null, true);
    }

    public void delete() {
        UserValue.deleteVal(getName());
    }

    /**
     * Each type groups the values whose names start with its prefix.
     */
    public static enum UserValueType{
        CLAIM("claim_"),MESSAGE("msg_");


        String prefix;

        UserValueType(String prefix){
            this.prefix = prefix;
        }
        
        /**
         * Builds a new UserValue for each matching key, so changes to the results do not reach the
         * map. The order follows HashMap iteration. Example: the key "claim_x" is returned by
         * CLAIM and not by MESSAGE.
         */
        public List<UserValue> getAll(){
            List<UserValue> userValues = new ArrayList<UserValue>();
            for(Map.Entry<String,String> entry : UserValue.userValues.entrySet()){
                if(entry.getKey().startsWith(prefix)){
                    userValues.add(new UserValue(entry.getKey(),entry.getValue()));
                }
            }
            return userValues;
        }
    }

}
