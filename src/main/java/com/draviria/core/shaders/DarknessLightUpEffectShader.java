/*
 * Drives a "darkness" uniform from a start factor to an end factor along libGDX's sine easing over
 * the effect's duration, then lets the wrapped render object run its own pre-render, render and
 * post-render steps. The base class advances timeSpent and switches the effect off once the
 * duration passes; after that only the object's own calls run. setDarknessFactor and reverse pick
 * the direction: from a factor up to 1, or from 1 back down to it.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;

/**
 * sample shader effect for using in overlay and making lightup, needs uniform to be named darkness from 1.0f(max) to 0.0f(min)
 */
public class DarknessLightUpEffectShader extends BaseShaderEffectHelper {

    private float initialDarknessFactor = 0.0f;
    private float darknessFactor = 0.0f;
    private float finalDarknessFactor = 1.0f;

    public DarknessLightUpEffectShader(String name, ShaderFBOAttribute params, IShaderRenderedObject originalRenderObject) {
        super(ShaderEffectsLoader.ShaderEffect.DARKNESS, name, params, originalRenderObject);
    }

    @Override
    public void initSetup() {
        super.initSetup();
        // Re-enables the effect and restarts its clock each time the helper is set up.
        startShaderEffect();
    }


    @Override
    public void preRender(OrthographicCamera camera) {
        super.preRender(camera);
        if (!isShaderEnabled) {
            originalRenderObject.onPreRender(camera);
            return;
        }

        // While enabled, the base has already switched off any timed effect past its duration, so
        // timeFraction stays within 0 to 1. Example: from 0 to 1 over two seconds, one second in,
        // sine(0.5) is 0.5, so darkness is 0.5. With no duration the start factor is used
        // unchanged.
        float temp = initialDarknessFactor;
        if (EFFECT_TOTAL_DURATION > 0) {
            float timeFraction = timeSpent / EFFECT_TOTAL_DURATION;
            temp = initialDarknessFactor + (finalDarknessFactor - initialDarknessFactor) * Interpolation.sine.apply(timeFraction);
        }
        // The program is bound around the write because a GL uniform is set on the program
        // currently in use.
        shaderProg.begin();
        shaderProg.setUniformf("darkness", temp);
        shaderProg.end();
        originalRenderObject.setShader(shaderProg);
        originalRenderObject.onPreRender(camera);

    }

    @Override
    public void preDraw(SpriteBatch batch, float parentAlpha) {
        super.preDraw(batch,parentAlpha);
        if (isShaderEnabled) {
            float temp = initialDarknessFactor;
            if (EFFECT_TOTAL_DURATION > 0) {
                float timeFraction = timeSpent / EFFECT_TOTAL_DURATION;
                temp = initialDarknessFactor + (finalDarknessFactor - initialDarknessFactor) * Interpolation.sine.apply(timeFraction);
            }
            // Same value as in preRender, set on the program the base preDraw has just given the
            // batch.
            shaderProg.setUniformf("darkness", temp);
        }
    }

    @Override
    public void render(OrthographicCamera camera) {
        super.render(camera);

        // The object is drawn either way; when enabled it carries the shader set in preRender.
        originalRenderObject.onRender(camera);
    }

    @Override
    public void postRender(OrthographicCamera camera) {
        super.postRender(camera);
        originalRenderObject.onPostRender(camera);

    }

    @Override
    public void updateCamera(Camera camera) {
        super.updateCamera(camera);
    }

    public void setDarknessFactor(float factor) {
        this.darknessFactor = factor;
        this.initialDarknessFactor = factor;
        this.finalDarknessFactor = 1.0f;
    }


    /**
     * Turns the fade around to run from 1 back to the last factor given to setDarknessFactor; the
     * clock is not reset here.
     */
    public void reverse() {
        this.finalDarknessFactor = darknessFactor;
        this.initialDarknessFactor = 1.0f;
    }
}
