package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.draviria.core.config.CoreConfig;

import java.util.HashMap;
import java.util.Map;

/**
 *  Base implementation for a shader effect object with inverted bind pattern to bind those effects
 *  that are suppose to work with each shader.
 *
 *  This class needs to be implemented along-with a shader
 *
 *  Please make sure you call the onRender/Pre_render/Post_render methods for the original render object
 *  in this class. Otherwise it won't be called anywhere else.
 *
 *
 */

public class BaseShaderEffectHelper {


    protected SpriteBatch gameSpriteBatch;

    /**
     *  Indicate how much time is passed for current shader effect. It starts at zero
     *  and is used by the shader if the effect allows/needs a time factor.
     *
     *  Here value should be positive and in seconds
     */
    protected float timeSpent = 0;


    /**
     *  All the extras parameters that can be sent for configuring the shader.
     *  Some shader may not have any parameter. In such case it should be zero length map.
     */
    protected Map<String, Object> shaderParams = new HashMap<String, Object>(0) ;


    /**
     *  Flag to tell whether a particular shader is enabled/disabled at present.
     *
     *  Don't make it private so that subclasses can work with it
     */
    protected boolean isShaderEnabled = true;

    /**
     *  Flag to tell whether a particular shader effect is a timed one or permanently applied.
     */
    protected boolean IS_TIMED_SHADER_EFFECT = false;

    /**
     *  Total time duration for the shader to be on. If it is not set to a positive value then
     *  this value will be zero, treating it as continuous shader rather than
     *  a temporary one.
     *
     *  This value is in seconds
     */
    protected float EFFECT_TOTAL_DURATION = 0;

    protected String baseShaderName;

    /**
     * The effect this helper implements.
     */
    protected ShaderEffectsLoader.ShaderEffect shaderEffect;

    protected ShaderFBOAttribute fboParam;

    /**
     * The display object on which the shader will be applied; it handles
     * render(), onPreRender and postRender.
     */
    protected IShaderRenderedObject originalRenderObject;

    protected ShaderProgram shaderProg;


    public BaseShaderEffectHelper(ShaderEffectsLoader.ShaderEffect shaderEffect, String baseShaderName, ShaderFBOAttribute params, IShaderRenderedObject originalRenderObject) {

        this.timeSpent = 0;
        this.baseShaderName = baseShaderName;
        this.shaderEffect = shaderEffect;
        this.fboParam = params;
        this.originalRenderObject = originalRenderObject;

        // This is a static libGDX flag, so it affects every ShaderProgram. When false, setting a
        // uniform the program lacks does not throw.
        ShaderProgram.pedantic = false;
        // Programs are cached per base name by the factory, so helpers with the same name share
        // one program instance.
        shaderProg = ShaderProgramFactory.getShaderForBaseName(baseShaderName);
    }

    public BaseShaderEffectHelper(ShaderEffectsLoader.ShaderEffect shaderEffect, String baseShaderName, ShaderFBOAttribute params, IShaderRenderedObject originalRenderObject, float duration) {
        this(shaderEffect,baseShaderName,params,originalRenderObject);
        // Only this constructor reads CoreConfig.isShaderEnabled. The four-argument one leaves the
        // effect enabled.
        isShaderEnabled = CoreConfig.isShaderEnabled;

        // A duration of zero or less, such as -1, leaves the effect continuous.
        if(duration > 0){

            IS_TIMED_SHADER_EFFECT = true;
            EFFECT_TOTAL_DURATION = duration;
        }
    }


    public void initSetup() {
        timeSpent = 0;
    }

    public void setEffectTimeDuration(float time){

        if(time > 0 ){
            IS_TIMED_SHADER_EFFECT = true;
            EFFECT_TOTAL_DURATION = time;
        }else{
            IS_TIMED_SHADER_EFFECT = false;
            EFFECT_TOTAL_DURATION = 0;
        }
    }

    public void setGameSpriteBatch(SpriteBatch gameSpriteBatch){
        this.gameSpriteBatch = gameSpriteBatch;
    }


    public void setShaderParams(Map<String, Object> shaderParams){
        // Merged into the existing map, so keys not in the argument keep their old values.
        this.shaderParams.putAll(shaderParams);
        updateShaderParams();
    }

    public void setShaderParam(String shaderParamName, Object shaderParamVal){
        shaderParams.put(shaderParamName, shaderParamVal);
        updateShaderParams();
    }


    protected void updateShaderParams(){
    }

    /**
     * @return whether the shader is currently enabled
     */
    public boolean isShaderEnabled() {
        return isShaderEnabled;
    }

    public void preRender(OrthographicCamera camera) {

        // Both preRender and preDraw add deltaTime, so every call advances the timer.
        timeSpent += CoreConfig.deltaTime ;

        // Unlike preDraw, this does not reset timeSpent when the timed effect ends.
        if(isShaderEnabled && IS_TIMED_SHADER_EFFECT && timeSpent > EFFECT_TOTAL_DURATION ){

            isShaderEnabled= false;
        }

    }

    public void postRender(OrthographicCamera camera) {
    }

    public void render(OrthographicCamera camera) {
    }

    public void updateCamera(Camera camera) {
    }

    public void preDraw(SpriteBatch batch, float parentAlpha) {

        timeSpent += CoreConfig.deltaTime ;
        // Example: with a duration of 2s and deltaTime 0.0167, the effect switches off on the call
        // where timeSpent first passes 2.0, and the timer goes back to 0.
        if (isShaderEnabled && IS_TIMED_SHADER_EFFECT && timeSpent > EFFECT_TOTAL_DURATION) {
            isShaderEnabled = false;
            timeSpent = 0;
        }
        // The shader is set on the batch only while enabled. postDraw resets it under the same
        // condition.
        if (isShaderEnabled) {
            batch.setShader(shaderProg);
        }

    }

    public void postDraw(SpriteBatch batch, float parentAlpha) {
        if (isShaderEnabled) {
            // Setting null restores the SpriteBatch default shader.
            batch.setShader(null);
        }
    }


    public ShaderEffectsLoader.ShaderEffect getShaderEffect() {
        return shaderEffect;
    }

    public String getShaderBaseName(){
        return baseShaderName;
    }


    public void startShaderEffect(){
        // Resetting the timer lets a timed effect run its full duration again.
        isShaderEnabled = true;
        timeSpent = 0;
    }


    public void stopShaderEffect(){
        isShaderEnabled = false;
        timeSpent = 0;
    }


    public void setShader(ShaderProgram shader) {
        shaderProg= shader;
    }


    public ShaderProgram getShaderProgram(){
        return shaderProg;
    }

    public ShaderFBOAttribute getFboParam() {
        return fboParam;
    }

    public void setFboParam(ShaderFBOAttribute fboParam) {
        this.fboParam = fboParam;
    }

    public void dispose(){
        
    }

}
