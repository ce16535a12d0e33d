/*
 * Caches one object of a class, loaded from the JSON user value stored under the class's simple
 * name, and writes objects back under that same key, optionally also to the server.
 */
package com.draviria.animaltown.gdpr;

import com.google.gson.Gson;
import com.draviria.animaltown.data.UserValue;

import java.lang.reflect.Constructor;

public class ClassUserValue<T> {

    T obj = null;

    public T getInstance(Class<T> c){
        if(obj==null){
            String s = UserValue.getValue(c.getSimpleName());
            // A missing value becomes "", which Gson parses to null, so the public no-arg
            // constructor supplies a default. If that fails, obj stays null and the next call
            // tries again.
            if(s ==null){
                s = "";
            }
            obj = new Gson().fromJson(s, c);
            if(obj == null){
                try {
                    Constructor<T> ctr = c.getConstructor();
                    obj = ctr.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    public void sync(T t, boolean toServer){
        String jsonString = new Gson().toJson(t);
        UserValue.setValue(t.getClass().getSimpleName(), jsonString, false);
        if(toServer){
            // Double quotes become single quotes in the server copy;
            // GdprController.onGameServerResponse swaps them back in what it receives.
            UserValue.addUserValueOnServer(t.getClass().getSimpleName(), jsonString.replaceAll("\"", "\'"));
        }
    }
}
