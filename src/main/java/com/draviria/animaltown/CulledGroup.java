/*
 * Keeps a named group's culling area matched to the part of the world the camera shows, so
 * children outside that area can be skipped when drawing.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;

public class CulledGroup extends Group {

    public Rectangle camRect = new Rectangle();
    
    public CulledGroup(String name) {
        super();
        setName(name);
        // The culling area is camRect itself, so later setCulling calls take effect without
        // registering the rectangle again.
        this.setCullingArea(camRect);
    }

    /**
     * Centres the rectangle on the camera, sized by viewport times zoom: position (0,0), viewport
     * 800x480 and zoom 2 give x -800, y -480, width 1600 and height 960.
     */
    public void setCulling(OrthographicCamera worldCam) {
        this.camRect.set(
                worldCam.position.x - (worldCam.zoom * worldCam.viewportWidth / 2),
                worldCam.position.y - (worldCam.zoom * worldCam.viewportHeight / 2),
                worldCam.zoom * worldCam.viewportWidth,
                worldCam.zoom * worldCam.viewportHeight);
    }
    
}
