/*
 * Keeps an offscreen RGBA framebuffer the size of the scaled screen as a scratch-off layer.
 * addAssetInFBO paints textures into it, while drawPattern and removeAssetFromFBO wipe alpha
 * wherever a brush texture is opaque. getFBORegion exposes the result for drawing. The constructor
 * creates the buffer, the draw methods create the shared SpriteBatch on first use, and dispose
 * releases both.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

public class ScratchImage {
    private FrameBuffer fbo = null;
    private  TextureRegion fboRegion = null;

    SpriteBatch batch = null;
    /**
     * Orthographic projection over the same scaled size as the buffer, so draw coordinates map one
     * to one onto its pixels.
     */
    private  Matrix4 projectionMatrix = new Matrix4();
    private Texture scratchTexture;
    float scratchTextureWidth;
    float scratchTextureHeight;

    public ScratchImage(Texture scratchTexture, float width, float height) {
        this.scratchTexture = scratchTexture;
        this.scratchTextureWidth = width;
        this.scratchTextureHeight = height;
        this.projectionMatrix.setToOrtho2D(0, 0, AssetConfig.scale(Gdx.graphics.getWidth()), AssetConfig.scale(Gdx.graphics.getHeight()));
        initializeScratchImage();
    }

    public void initializeScratchImage()
    {

        // Guarded so that repeated calls keep the existing buffer.
        if(fbo == null)
        {
            fbo = new FrameBuffer(Pixmap.Format.RGBA8888,(int) AssetConfig.scale(Gdx.graphics.getWidth()), (int) AssetConfig.scale(Gdx.graphics.getHeight()), false);
            fboRegion = new TextureRegion(fbo.getColorBufferTexture());
            // Framebuffer textures are stored bottom-up, so the region is flipped vertically to
            // draw upright.
            fboRegion.flip(false, true);
        }
    }


    public void addAssetInFBO(Texture texture, float offSetX, float offSetY)
    {
        if(batch == null)
        {
            batch = new SpriteBatch();

        }
        fbo.begin();
        batch.setProjectionMatrix(this.projectionMatrix);
        batch.begin();
        batch.draw(texture, offSetX, offSetY, AssetConfig.scale(texture.getWidth()), AssetConfig.scale(texture.getHeight()));
        batch.end();
        fbo.end();
    }

    public TextureRegion getFBORegion()
    {
        return fboRegion;
    }

    public void drawPattern(float offSetX, float offSetY)
    {
        if(batch == null)
        {
            batch = new SpriteBatch();
        }
        fbo.begin();
        batch.setProjectionMatrix(this.projectionMatrix);
        batch.begin();
        // The blend factors ZERO and ONE_MINUS_SRC_ALPHA give dst × (1 − brush alpha), and the
        // colour mask limits writes to alpha; e.g. a pixel at alpha 1 under a brush of alpha 0.75
        // ends at 0.25 and keeps its colour.
        batch.setBlendFunction(GL20.GL_ZERO, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.enableBlending();
        Gdx.gl.glColorMask(false, false, false, true);
        batch.draw(scratchTexture, offSetX, offSetY, scratchTextureWidth, scratchTextureHeight);
        // Flushing here sends the draw while the mask is still alpha-only; otherwise it would go
        // out at end(), after RGB writes are turned back on.
        batch.flush();
        Gdx.gl.glColorMask(true, true, true, true);
        batch.disableBlending();
        batch.end();
        fbo.end();
    }

    public void removeAssetFromFBO(TextureAsset textureAsset, float offSetX, float offSetY)
    {
        if(batch == null)
        {
            batch = new SpriteBatch();
        }
        fbo.begin();
        batch.setProjectionMatrix(this.projectionMatrix);
        batch.begin();
        batch.setBlendFunction(GL20.GL_ZERO, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.enableBlending();
        Gdx.gl.glColorMask(false, false, false, true);
        // Uses the asset's own width and height, unlike addAssetInFBO, which scales the texture
        // size through AssetConfig.
        batch.draw(textureAsset.getTexture(), offSetX, offSetY, textureAsset.getWidth(), textureAsset.getHeight());
        batch.flush();
        Gdx.gl.glColorMask(true, true, true, true);
        batch.disableBlending();
        batch.end();
        fbo.end();
    }

    public void dispose() {
        if(batch != null)
            batch.dispose();

        // Only the batch and the buffer are released; the scratch texture given to the constructor
        // is not disposed here.
        fbo.dispose();


    }
}
