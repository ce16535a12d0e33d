/*
 * Draws a stretchable nine-part frame, either from nine separate texture assets or by slicing one
 * texture into nine regions using fixed left, right, top and bottom insets. Slots are indexed row
 * by row from the top: 0 to 2 are the top row, 3 to 5 the middle and 6 to 8 the bottom. The
 * slicing constructor sets drawFromPatches, and the regions are then cut lazily on the first draw
 * call. Both draw paths use the same layout: corners keep their inset size, edges stretch along
 * one axis and the centre fills the rest. Both paths apply an optional tint and restore the batch
 * colour afterwards.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

public class CustomNinePatch extends NinePatch{
    /**
     * When false, drawing turns blending off for fully opaque tints.
     */
    private boolean blending = true;
    /**
     * Pixel offset added to the outer and far-edge positions of border pieces in both draw paths.
     */
    int padding = 0;
    private TextureAsset[] assets;
    private Color color;
    private TextureRegion[] patches;
    /**
     * The value -1 means no inset was given, so the getters derive border sizes from the corner
     * and edge assets instead.
     */
    private int left = -1;
    private int right = -1;
    private int top = -1;
    private int bottom = -1;
    private int middleWidth = -1;
    private int middleHeight = -1;
    /**
     * Set once by initPatches, so the texture is sliced only on the first draw.
     */
    private boolean patchesInitialized = false;
    private boolean drawFromPatches = false;

    /**
     * Copies only the nine asset slots and the colour. Insets stay -1 and drawFromPatches stays
     * false, so the copy always draws through drawFromAsset.
     */
    public CustomNinePatch(CustomNinePatch patch, Color color){
        assets= new TextureAsset[9];
        System.arraycopy(patch.assets, 0, assets, 0, 9);
        this.color= color;
    }

    /**
     * Fills only the centre slot, so drawFromAsset stretches this one texture over the centre area
     * and skips the eight empty border slots.
     */
    public CustomNinePatch(TextureAsset asset) {
        super((TextureRegion)null);
        asset.setFilters(AssetConfig.DEFAULT_MIN_TEXTURE_FILTER, AssetConfig.DEFAULT_MAG_TEXTURE_FILTER);
        assets = new TextureAsset[9];
        assets[4] = asset;
    }

    public CustomNinePatch(TextureAsset asset, int left, int right, int top, int bottom) {
        super((TextureRegion)null);
        asset.setFilters(AssetConfig.DEFAULT_MIN_TEXTURE_FILTER, AssetConfig.DEFAULT_MAG_TEXTURE_FILTER);
        // Worked example: a 30x20 texture with left 5, right 5, top 4 and bottom 4 gives
        // middleWidth 20 and middleHeight 12.
        this.middleWidth = asset.getWidth() - left - right;
        this.middleHeight = asset.getHeight() - top - bottom ;
        this.left = left;
        this.right= right;
        this.top = top;
        this.bottom = bottom;
        this.patchesInitialized= false;
        this.drawFromPatches = true;
        assets = new TextureAsset[9];
        patches = new TextureRegion[9];
        assets[4] = asset;
    }

    /**
     * Expects exactly nine assets in top-to-bottom, left-to-right order. Any other count, or null,
     * is rejected, and a null element fails when its filters are set.
     */
    public CustomNinePatch(TextureAsset... assets) {
        super((TextureRegion)null);
        if(assets == null || assets.length != 9) throw new IllegalArgumentException("NinePatch needs nine Assets");
        this.assets = assets;
        for(int i= 0; i < this.assets.length; i++){
            this.assets[i].setFilters(AssetConfig.DEFAULT_MIN_TEXTURE_FILTER, AssetConfig.DEFAULT_MAG_TEXTURE_FILTER);
        }
        this.assets[4].setFilters(AssetConfig.DEFAULT_MIN_TEXTURE_FILTER, AssetConfig.DEFAULT_MAG_TEXTURE_FILTER);
    }

    /**
     * Unwraps nine UiAssets and delegates to the TextureAsset constructor. The array needs at
     * least nine entries or indexing fails before the count check runs.
     */
    public CustomNinePatch(UiAsset... assets){
        this(assets[0].getAsset(), assets[1].getAsset(), assets[2].getAsset(), assets[3].getAsset(), assets[4].getAsset(),
                assets[5].getAsset(), assets[6].getAsset(), assets[7].getAsset(), assets[8].getAsset());
    }

    public CustomNinePatch(CustomNinePatch patch){
        // Gives the copy its own Color instance, so a later change to the source colour does not
        // tint the copy.
        this(patch,patch.color==null ? null : new Color(patch.color));
    }

    /**
     * Cuts the centre texture into up to nine regions; region y counts down from the top of the
     * texture. With the 30x20 example, slot 1 is x 5, y 0, 20x4 and slot 8 is x 25, y 16, 5x4. A
     * zero-sized row or column leaves its slots null, and drawFromPatches skips them.
     */
    private void initPatches() {
        int middleX = left;
        int middleY = top;

        //setting top patches
        if(top > 0) {
            if(left>0) patches[0] = new TextureRegion(assets[4].getTextureRegion(),0,0, left, top);
            if(middleWidth>0){
                patches[1] = new TextureRegion(assets[4].getTextureRegion(),middleX,0, middleWidth, top);
            }
            if(right>0) patches[2] = new TextureRegion(assets[4].getTextureRegion(),middleX + middleWidth,0, right, top);
        }
        //setting middle patches
        if(middleHeight>0) {
            if(left>0) patches[3]= new TextureRegion(assets[4].getTextureRegion(),0,middleY, left, middleHeight);
            if(middleWidth>0) patches[4]=  new TextureRegion(assets[4].getTextureRegion(),middleX,middleY, middleWidth, middleHeight);
            if(right>0) patches[5] = new TextureRegion(assets[4].getTextureRegion(),middleX+middleWidth,middleY, right, middleHeight);
        }
        //setting bottom patches
        if(bottom > 0) {
            if(left>0) patches[6] = new TextureRegion(assets[4].getTextureRegion(),0,middleY+middleHeight, left, bottom);
            if(middleWidth>0) patches[7] = new TextureRegion(assets[4].getTextureRegion(),middleX,middleY+middleHeight, middleWidth, bottom);
            if(right>0) patches[8] = new TextureRegion(assets[4].getTextureRegion(),middleX+middleWidth, middleY+middleHeight, right, bottom);
        }
        // With no left or middle column, the right column is moved into the middle slots.
        if(left == 0 && middleWidth == 0) {
            patches[1] = patches[2];
            patches[4] = patches[5];
            patches[7] = patches[8];
            patches[2] = null;
            patches[5] = null;
            patches[8] = null;

        }

        // With no top or middle row, the bottom row is moved into the middle slots, in the same
        // way as the column collapse above.
        if(top == 0 && middleHeight == 0) {
            patches[3] = patches[6];
            patches[4] = patches[7];
            patches[5] = patches[8];
            patches[6] = null;
            patches[7] = null;
            patches[8] = null;
        }
        this.patchesInitialized = true;
    }

    /**
     * Layout example: x 0, y 0, width 100, height 50 with borders 8 left and right and 6 top and
     * bottom gives centerX 8, centerY 6, centerWidth 84 and centerHeight 38. The right column is
     * then x + width - centerX - centerWidth = 8 wide.
     */
    private void drawFromAsset (SpriteBatch batch, float x, float y, float width, float height) {
        Color color = this.color;
        float rightWidth = getRightWidth(), leftWidth = getLeftWidth();

        float centerX = x + leftWidth;
        float centerY = y + getBottomHeight();
        float centerWidth = x + width - rightWidth - centerX;
        float centerHeight = y + height - getTopHeight() - centerY;

        Color previous = null;
        if (color != null) {
            Color current = batch.getColor();
            previous = new Color(current);
            // The tint alpha is multiplied by the batch's current alpha, so a faded parent still
            // fades this frame.
            batch.setColor(color.r, color.g, color.b, current.a * color.a);
        }

        // Blending is turned off only when it is disabled for this patch and both the batch colour
        // and the tint are fully opaque.
        if (!blending && batch.getColor().a == 1 && color != null && color.a == 1) {
            batch.disableBlending();
        }

        // Draws bottom row, then middle, then top, each left to right.
        draw(batch, assets[6], x+padding, y+padding, leftWidth, centerY - y);
        draw(batch, assets[7], centerX, y+padding, centerWidth, centerY - y);
        draw(batch, assets[8], centerX + centerWidth - padding, y+padding, x + width - centerX - centerWidth, centerY - y);
        draw(batch, assets[3], x+padding, centerY, leftWidth, centerHeight);
        draw(batch, assets[4], centerX, centerY, centerWidth, centerHeight);
        draw(batch, assets[5], centerX + centerWidth - padding, centerY, x + width - centerX - centerWidth, centerHeight);
        draw(batch, assets[0], x+padding, centerY + centerHeight - padding, leftWidth, y + height - centerY - centerHeight);
        draw(batch, assets[1], centerX, centerY + centerHeight - padding, centerWidth, y + height - centerY - centerHeight);
        draw(batch, assets[2], centerX + centerWidth - padding, centerY + centerHeight - padding, x + width - centerX - centerWidth, y + height - centerY - centerHeight);

        if (!blending) batch.enableBlending();
        // Restores the colour saved before tinting, so later draws on the same batch are not
        // tinted.
        if (previous != null) batch.setColor(previous);
    }

    private void draw (SpriteBatch batch, TextureAsset textureAsset, float x, float y, float width, float height) {
        // An empty slot is skipped. An asset whose region is not loaded is logged as a breadcrumb
        // and then stops drawing with an exception.
        if (textureAsset == null) return;
        if(textureAsset.getTextureRegion() == null) {
            EventLogger.EXCEPTION_HANDLER_BREADCRUMB.info("Custom Nine Patch asset not loaded : " + textureAsset);
            throw new GdxRuntimeException("Failed to load custom nine patch");
        }else {
            batch.draw(textureAsset.getTextureRegion(), x, y, width, height);
        }
    }

    /**
     * Uses the same layout and colour handling as drawFromAsset, but draws the sliced regions and
     * skips null slots instead of throwing.
     */
    private void drawFromPatches (SpriteBatch batch, float x, float y, float width, float height) {
        Color color = this.color;
        float rightWidth = getRightWidth(), leftWidth = getLeftWidth();

        float centerX = x + leftWidth;
        float centerY = y + getBottomHeight();
        float centerWidth = x + width - rightWidth - centerX;
        float centerHeight = y + height - getTopHeight() - centerY;

        Color previous = null;
        if (color != null) {
            Color current = batch.getColor();
            previous = new Color(current);
            batch.setColor(color.r, color.g, color.b, current.a * color.a);
        }
        if (!blending && batch.getColor().a == 1 && color != null && color.a == 1) {
            batch.disableBlending();
        }
        if(patches[6] != null) batch.draw(patches[6], x+padding, y+padding, leftWidth, centerY - y);
        if(patches[7] != null) batch.draw(patches[7], centerX, y+padding, centerWidth, centerY - y);
        if(patches[8] != null) batch.draw(patches[8], centerX + centerWidth - padding, y+padding, x + width - centerX - centerWidth, centerY - y);
        if(patches[3] != null) batch.draw(patches[3], x+padding, centerY, leftWidth, centerHeight);
        if(patches[4] != null) batch.draw(patches[4], centerX, centerY, centerWidth, centerHeight);
        if(patches[5] != null) batch.draw(patches[5], centerX + centerWidth - padding, centerY, x + width - centerX - centerWidth, centerHeight);
        if(patches[0] != null) batch.draw(patches[0], x+padding, centerY + centerHeight - padding, leftWidth, y + height - centerY - centerHeight);
        if(patches[1] != null) batch.draw(patches[1], centerX, centerY + centerHeight - padding, centerWidth, y + height - centerY - centerHeight);
        if(patches[2] != null) batch.draw(patches[2], centerX + centerWidth - padding, centerY + centerHeight - padding, x + width - centerX - centerWidth, y + height - centerY - centerHeight);

        if (!blending) batch.enableBlending();
        if (previous != null) batch.setColor(previous);
    }

    @Override
    public void draw(SpriteBatch batch, float x, float y, float width, float height) {
        // The slicing happens here, before the first patch draw, because initPatches needs the
        // texture region of the centre asset.
        if(drawFromPatches) {
            if (!patchesInitialized) initPatches();
            drawFromPatches(batch, x, y, width, height);
        }else drawFromAsset(batch,x,y,width,height);
    }

    @Override
    public float getLeftWidth () {
        if(left >= 0) return left;
        // Without an explicit inset, the width comes from the left column, checking bottom,
        // middle, then top, and is 0 if all three are empty.
        return assets[6] != null? assets[6].getWidth() : assets[3] != null? assets[3].getWidth() : assets[0] != null? assets[0].getWidth() : 0;
    }

    @Override
    public float getRightWidth () {
        if(right >= 0) return right;
        return assets[8] != null? assets[8].getWidth() : assets[5] != null? assets[5].getWidth() : assets[2] != null? assets[2].getWidth() : 0;
    }

    @Override
    public float getTopHeight () {
        if(top >= 0) return top;
        return assets[0] != null? assets[0].getHeight() : assets[1] != null? assets[1].getHeight() : assets[2] != null? assets[2].getHeight() : 0;
    }

    @Override
    public float getBottomHeight () {
        if(bottom >= 0) return bottom;
        return assets[6] != null? assets[6].getHeight() : assets[7] != null? assets[7].getHeight() : assets[8] != null? assets[8].getHeight() : 0;
    }

    @Override
    public float getTotalHeight () {
        // The middle height is the sliced one when insets were given; otherwise it is the centre
        // asset's height. A missing centre asset adds nothing.
        float h =  getTopHeight() + getBottomHeight();
        if(middleHeight >= 0) h += middleHeight;
        else if (assets[4] != null) h += assets[4].getHeight();
        return h;
    }

    @Override
    public float getTotalWidth () {
        float w =  getLeftWidth() + getRightWidth();
        if(middleHeight >= 0) w += middleWidth;
        else if (assets[4] != null) w += assets[4].getWidth();
        return w;
    }

    public TextureAsset[] getAssets () {
        return assets;
    }

    public TextureRegion[] getPatches () {
        return patches;
    }

    @Override
    public void setColor (Color color) {
        this.color = color;
    }

    @Override
    public Color getColor () {
        return color;
    }

    public void setBlending (boolean blending) {
        this.blending = blending;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public CustomNinePatch setPading (int padding) {
        this.padding = padding;
        return this;
    }
}
