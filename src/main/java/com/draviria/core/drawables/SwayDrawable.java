/*
 * Draws a texture region with a horizontal sine sway whose phase advances on each draw by the
 * frame delta times the frequency. When the actor is untransformed and the batch is a
 * CustomSpriteBatch, the top two corners of the quad shift sideways while the bottom edge stays
 * put. Otherwise the region is drawn with no sway.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.stages.CustomSpriteBatch;

/**
 * Allows to draw a sine wave effect on an image
 *
 */
public class SwayDrawable extends BaseAssetDrawable {
    /**
     * Phase passed to Math.sin; it grows on every draw call, including the transformed path that
     * draws without sway.
     */
    private float time = 0;
    private float frequency;
    private float amplitude;
    /**
     * Four corner x,y pairs ordered bottom-left, top-left, top-right, bottom-right; allocated once
     * and overwritten on each draw.
     */
    private float [] posList;


    public SwayDrawable(float frequency, float amplitude) {
        this.frequency = frequency;
        this.amplitude = amplitude;
        posList = new float[8];
    }



    @Override
    public void draw (SpriteBatch batch, float x, float y, float width, float height) {
        time += CoreConfig.deltaTime * frequency;
        TextureRegion drawableSprite = textureAsset.region;
        if (!associatedActor.isTransform) {
            if (batch instanceof CustomSpriteBatch) {
                float x1 = x;
                float y1 = y;
                float x2 = x;
                float y2 = y + height;
                float x3 = x + width;
                float y3 = y + height;
                float x4 = x + width;
                float y4 = y;

                // The offset scales with width, so an amplitude of 0.1 on an image 200 wide swings
                // the top edge between -20 and +20.
                float xOffset = (float)(amplitude * width * Math.sin(time));

                posList[0] = x1;
                posList[1] = y1;
                posList[2] = x2 + xOffset;
                posList[3] = y2;
                posList[4] = x3 + xOffset;
                posList[5] = y3;
                posList[6] = x4;
                posList[7] = y4;

                ((CustomSpriteBatch)batch).draw(drawableSprite, posList);
            }
            else {
                batch.draw(drawableSprite, x, y, width, height);
            }
        } else {
            // Transformed actors are drawn with their origin, scale and rotation, and no sway.
            batch.draw(drawableSprite, x, y,
                    associatedActor.getOriginX() - associatedActor.getImageX(),
                    associatedActor.getOriginY() - associatedActor.getImageY(), associatedActor.getImageWidth(),
                    associatedActor.getImageHeight(), associatedActor.getScaleX(),
                    associatedActor.getScaleY(), associatedActor.getRotation());
        }
    }
}
