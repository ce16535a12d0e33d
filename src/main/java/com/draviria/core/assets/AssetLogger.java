/*
 * Sends asset log messages to the libGDX application logger under the tag "ASSETS", and drops
 * debug messages unless AssetConfig.isDebug is set.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;

public class AssetLogger {
    private  static final String TAG = "ASSETS";

    public static void error(String msg, Throwable t) {
        Gdx.app.error(TAG,msg,t);
    }
    public static void error(String msg) {
        Gdx.app.error(TAG,msg);
    }

    public static void info(String msg) {
        Gdx.app.log(TAG,msg);
    }

    public static void debug(String msg) {
        if(AssetConfig.isDebug){
            Gdx.app.debug(TAG,msg);
        }
    }

    public static void debug(String msg, Object value) {
        if(AssetConfig.isDebug){
            Gdx.app.debug(TAG,msg + " : " +value);
        }
    }

}
