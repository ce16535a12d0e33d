/*
 * Extends the tile set with a map of string properties, which can be read as raw strings or parsed
 * as integers.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.tiled.TileSet;

import java.util.HashMap;

public class CustomTileSet extends TileSet {
    private HashMap<String, String> properties;

    public CustomTileSet() {
        properties = new HashMap<>();
    }

    protected CustomTileSet(CustomTileSet ts) {
        super(ts);
        // The new map is replaced at once by ts's map, so the copy and the original share one
        // properties map.
        properties = new HashMap<>();
        setProperties(ts.getProperties());
    }

    public boolean hasProperty(String key) {
        return getProperty(key) != null;
    }

    /**
     * Integer.parseInt throws NumberFormatException when the key is absent or its value isn't a
     * whole number.
     */
    public Integer getIntProperty(String key) {
        return Integer.parseInt(getProperty(key));
    }

    public String getProperty(String key) {
        return getProperties().get(key);
    }

    public HashMap<String, String> getProperties() {
        return properties;
    }

    public void setProperties(HashMap<String, String> properties) {
        this.properties = properties;
    }

}
