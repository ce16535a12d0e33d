/*
 * Holds framebuffer settings for a shader and derives the pixel format from them, so callers give
 * a bit depth and a blending choice and read back a matching Pixmap format.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

/**
 * a class to keep some framebuffer attributes of a shaderBase in the game
 */
public class ShaderFBOAttribute {

    boolean useBlending = false;
    boolean use32BitFbo = true;
    int fboWidth = 800;
    int fboHeight = 480;
    Pixmap.Format pixmapFormat = Pixmap.Format.RGBA8888;
    Color bgColor = Color.BLACK;

    public ShaderFBOAttribute(boolean useBlending, boolean use32BitFbo, int fboWidth, int fboHeight, Color bgColor) {
        updateShaderFBOAttribute(useBlending, use32BitFbo, fboWidth, fboHeight, bgColor);
    }

    public void updateShaderFBOAttribute(boolean useBlending, boolean use32BitFbo, int fboWidth, int fboHeight, Color bgColor) {
        this.useBlending = useBlending;
        this.use32BitFbo = use32BitFbo;
        this.fboWidth = fboWidth;
        this.fboHeight = fboHeight;
        this.bgColor = bgColor;

        // Blending keeps an alpha channel and the bit depth picks the channel width: 32-bit gives
        // RGBA8888 or RGB888, otherwise RGBA4444 or RGB565.
        if (use32BitFbo) {
            if (useBlending) {
                pixmapFormat = Pixmap.Format.RGBA8888;

            } else {
                pixmapFormat = Pixmap.Format.RGB888;
            }
        } else {
            if (useBlending) {
                pixmapFormat = Pixmap.Format.RGBA4444;
            } else {
                pixmapFormat = Pixmap.Format.RGB565;
            }
        }


    }
}
