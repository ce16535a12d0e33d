/*
 * Keeps one EventSoundName per name: get creates the map on first use and returns the stored
 * instance, so repeated calls with one name give the same object. NO_SOUND is built directly and
 * never stored, so get("no_sound") returns a different instance. Files are read from
 * "sounds/event/<name>.<soundType>".
 */
package com.draviria.core.assets.sound;

import com.badlogic.gdx.utils.ObjectMap;

public class EventSoundName extends SoundName {

    public static final EventSoundName NO_SOUND = new EventSoundName("no_sound");

    private static ObjectMap<String,EventSoundName> eventSounds = null;

    private EventSoundName(String name)
    {
        super(name);
    }

    public static EventSoundName get(String name)
    {
        if(eventSounds == null)
            eventSounds = new ObjectMap<String, EventSoundName>();

        if(!eventSounds.containsKey(name))
            eventSounds.put(name, new EventSoundName(name));

        return eventSounds.get(name);
    }

    @Override
    public String getSoundFileName() {
        return "sounds/event/" + name + "." + SoundConfig.soundType;
    }

}
