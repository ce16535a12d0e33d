package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Singleton. The sprite batch comes from the first getInstance call only; later arguments are
 * ignored until onExit.
 */
public class ShaderEffectsLoader {

    private static ShaderEffectsLoader shaderEffectsLoader;
    private SpriteBatch gameSpriteBatch;

    private ShaderEffectsLoader(SpriteBatch gameSpriteBatch){

        this.gameSpriteBatch = gameSpriteBatch;
    }

    public static ShaderEffectsLoader getInstance(SpriteBatch gameSpriteBatch) {
        if (shaderEffectsLoader == null) {
            shaderEffectsLoader = new ShaderEffectsLoader(gameSpriteBatch);
        }
        return shaderEffectsLoader;
    }

    /**
     * default shader effect helper lookup; the shader name is the lower-cased effect name.
     *
     * @param superView  on which shaderBase effect is to be applied
     * @param effect name of the shaderBase to be used
     * @param effectTime seconds of time shaderBase is to be run. -1 for continuous
     * @param fboParams for the  framebuffer on which effect is to be applied
     * @return shaderEffectHelper already setup or null;
     */
    public BaseShaderEffectHelper getShaderEffectHelper(IShaderRenderedObject superView, ShaderEffect effect, float effectTime, ShaderFBOAttribute fboParams) {
        BaseShaderEffectHelper temp = null;
        // The switch has only a default branch, so every effect uses its lower-cased enum name as
        // the shader name.
        switch (effect) {

            default:
                temp = createShaderEffectHelper(superView, effect, effect.name().toLowerCase(), effectTime, fboParams);
        }
        if (temp != null) {
            temp.setGameSpriteBatch(gameSpriteBatch);
        }
        return temp;
    }

    /**
     * utility to find custom shader effect helpers, each individual shader effect is mapped by prefixes and enum
     *
     * @param superView  on which shaderBase effect is to be applied
     * @param shaderName name of the shaderBase to be used
     * @param effectTime seconds of time shaderBase is to be run. -1 for continuous
     * @param fboParams for the  framebuffer on which effect is to be applied
     * @return shaderEffectHelper already setup or null;
     */
    public BaseShaderEffectHelper getShaderEffectHelper(IShaderRenderedObject superView, String shaderName, float effectTime, ShaderFBOAttribute fboParams) {
        BaseShaderEffectHelper temp = null;
        // A null, empty or whitespace-only name returns null.
        if (shaderName != null && shaderName.trim().length() > 0) {

            // The checks are prefix matches, so order matters. "bloom_single_pass" must be tested
            // before "bloom", which is its prefix. Names matching no prefix, including GLOW and
            // SEA, return null.
            if (shaderName.startsWith(ShaderEffect.VIGNETTE.name().toLowerCase())) {
                temp = createShaderEffectHelper(superView, ShaderEffect.VIGNETTE, shaderName, effectTime, fboParams);
            } else  if (shaderName.startsWith(ShaderEffect.COLOR_MIX.name().toLowerCase())) {
                temp = createShaderEffectHelper(superView, ShaderEffect.COLOR_MIX, shaderName, effectTime, fboParams);

            } else if (shaderName.startsWith(ShaderEffect.BLOOM_SINGLE_PASS.name().toLowerCase())) {
                temp = createShaderEffectHelper(superView, ShaderEffect.BLOOM_SINGLE_PASS, shaderName, effectTime, fboParams);

            } else if (shaderName.startsWith(ShaderEffect.BLOOM.name().toLowerCase())) {
                temp = createShaderEffectHelper(superView, ShaderEffect.BLOOM, shaderName, effectTime, fboParams);

            } else if (shaderName.startsWith(ShaderEffect.BLUR.name().toLowerCase())) {
                temp = createShaderEffectHelper(superView, ShaderEffect.BLUR, shaderName, effectTime, fboParams);

            } else if (shaderName.startsWith(ShaderEffect.LERP_BLUR.name().toLowerCase())) {
                temp = createShaderEffectHelper(superView, ShaderEffect.LERP_BLUR, shaderName, effectTime, fboParams);

            } else if (shaderName.startsWith(ShaderEffect.DARKNESS.name().toLowerCase())) {
                temp = createShaderEffectHelper(superView, ShaderEffect.DARKNESS, shaderName, effectTime, fboParams);

            } else if (shaderName.startsWith(ShaderEffect.TINT_ACTOR.name().toLowerCase())) {


                temp = createShaderEffectHelper(superView, ShaderEffect.TINT_ACTOR, shaderName, effectTime, fboParams);

            }
            else if (shaderName.startsWith(ShaderEffect.SWAY_ACTOR.name().toLowerCase())) {
                temp = createShaderEffectHelper(superView, ShaderEffect.SWAY_ACTOR, shaderName, effectTime, fboParams);

            }



        }

        if (temp != null) {
            temp.setGameSpriteBatch(gameSpriteBatch);
        }
        return temp;
    }


    /**
     * when a new shaderBase is added it needs to be added here and bound to its help class.
     *
     * @param superView  on which shaderBase effect is to be applied
     * @param shaderEffect - here all supported shaders are defined, used to identify shaders.
     * @param shaderName name of the shaderBase to be used, used to identify correct shader program.
     * @param effectTime seconds of time shaderBase is to be run. -1 for continuous
     * @param fboAttrs for particular shaderBase
     * @return a new shader effect helper to run a shader, or null if not found desired effect.
     */
    private BaseShaderEffectHelper createShaderEffectHelper(IShaderRenderedObject superView, ShaderEffect shaderEffect, String shaderName, float effectTime, ShaderFBOAttribute fboAttrs) {
        BaseShaderEffectHelper temp = null;
        // Only DARKNESS has a helper. Every other effect yields null from both lookups.
        switch (shaderEffect) {



            case DARKNESS:
                temp = new DarknessLightUpEffectShader(shaderName,fboAttrs, superView);
                break;
            default:
                temp = null;
                break;
        }
        if (temp == null) {
            return null;
        }
        // An effectTime of zero or less, such as -1, keeps the helper's default continuous mode.
        if (effectTime > 0) {
            temp.setEffectTimeDuration(effectTime);
        }
        // Called after the duration is set, so the timer starts from zero for the configured run.
        temp.initSetup();

        return temp;

    }

    public static void onExit() {
        if (shaderEffectsLoader != null) {
            // The next getInstance call then builds a new loader with the batch it is given.
            shaderEffectsLoader = null;
        }
    }


    /**
     * add here all newly added shaders, with their enum corresponding to shaderBase name prefix.
     * for easy shader helpers creating.
     */
    public enum ShaderEffect {
        BLOOM, BLUR, LERP_BLUR, DARKNESS, GLOW,
        TOOL_ABLE_SHADERS_START,
        // @formatter:off  turn off code formatter
        VIGNETTE, BLOOM_SINGLE_PASS, TINT_ACTOR, SWAY_ACTOR, SEA,COLOR_MIX;
        // @formatter:on
    }


}
