/*
 * Routes messages to the libGDX application logger under one fixed tag. Debug calls are dropped
 * unless CoreConfig.isDebug is set, and libGDX may still filter them by its own log level.
 */
package com.draviria.core.utility;

import com.badlogic.gdx.Gdx;
import com.draviria.core.config.CoreConfig;

public class CoreLogger
{
    private static final String TAG = "ACTORS";

    public static void error(String message, Throwable e)
    {
        Gdx.app.error(TAG, message, e);
    }

    public static void error(String message)
    {
        Gdx.app.error(TAG, message);
    }

    public static void info(String message)
    {
        Gdx.app.log(TAG, message);
    }

    public static void debug(String message)
    {
        if(CoreConfig.isDebug)
        {
            Gdx.app.debug(TAG, message);
        }
    }

    /**
     * The caller's tag goes into the message text, joined with " : ", while the log tag stays
     * fixed.
     */
    public static void debug(String tag, Object message)
    {
        if(CoreConfig.isDebug)
        {
            Gdx.app.debug(TAG, tag + " : " + message);
        }
    }

    public static void debug(String tag, Object message1, Object message2)
    {
        if(CoreConfig.isDebug)
        {
            Gdx.app.debug(TAG, tag + " : " + message1 + " : " + message2);
        }
    }
}
