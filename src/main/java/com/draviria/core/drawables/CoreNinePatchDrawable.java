/*
 * Draws a nine-slice frame whose corners keep their size, whose edges stretch along one axis and
 * whose center stretches along both. It works in one of two modes: a single texture cut into nine
 * regions by insets, or nine separate TextureAssets, one per slot and indexed by the constants.
 * Constructors record the insets and then call setDimensions, which derives the min size and
 * padding from the size getters. Drawing waits until every non-null asset has loaded. The first
 * draw after that, and the first after each reset, slices the regions once; every draw then lays
 * out the nine pieces under an optional tint.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;

public class CoreNinePatchDrawable extends CoreBaseDrawable {
    /**
     * Slot indices run row by row from the top-left. They index both the asset array and the
     * patches array.
     */
    public static final int TOP_LEFT = 0;
    public static final int TOP_CENTER = 1;
    public static final int TOP_RIGHT = 2;
    public static final int MIDDLE_LEFT = 3;
    public static final int MIDDLE_CENTER = 4;
    public static final int MIDDLE_RIGHT = 5;
    public static final int BOTTOM_LEFT = 6;
    public static final int BOTTOM_CENTER = 7;
    public static final int BOTTOM_RIGHT = 8;
    /**
     * When false, a frame that is fully opaque and tinted is drawn with blending switched off.
     */
    protected boolean blending = true;
    /**
     * Amount by which the outer pieces are moved inward; their sizes do not change.
     */
    int padding = 0;
    /**
     * Insets in texture units, with -1 marking nine-asset mode, where the getters measure the slot
     * assets instead; the middle sizes are the texture size minus both insets.
     */
    protected int left = -1, right = -1, top = -1, bottom = -1, middleWidth = -1, middleHeight = -1;
    /**
     * Caller overrides; only a value above zero replaces the computed total.
     */
    protected float totalWidth, totalHeight;
    protected boolean drawFromPatches = false;
    /**
     * True when the insets were given for a low-res asset; each size getter passes it to
     * AssetConfig.scale.
     */
    protected boolean isLowResPatch = false;
    /**
     * -1 means no override, and setDimensions then uses the matching border size.
     */
    protected int padLeft = -1, padBottom = -1, padRight = -1, padTop = -1;
    /**
     * Set once the drawable is loaded and, in patch mode, sliced; reset clears it.
     */
    private boolean isInitialized = false;
    /**
     * Nine slices of the single texture, left null for empty rows or columns; allocated only in
     * patch mode.
     */
    protected TextureRegion[] patches;
    protected Color color;

    /**
     * Slices one asset. For a low-res asset the insets stay as given, and the middle size comes
     * from the de-scaled asset size; otherwise the insets are scaled first and then subtracted
     * from the asset size. If scaling leaves insets of 8 and 8 on a 64-wide asset, middleWidth is
     * 48.
     */
    public CoreNinePatchDrawable(TextureAsset asset, int left, int right, int top, int bottom) {
    	super(null, null, null, null, asset, null, null, null, null);
    	asset.setFilters(AssetConfig.defaultUIBgMinTextureFilter,AssetConfig.defaultUIMagTextureFilter);
    	if(asset.isLowResAsset()){
    		this.middleWidth = (int)(AssetConfig.deScale(asset.getWidth()) - left - right);
    		this.middleHeight = (int)(AssetConfig.deScale(asset.getHeight()) - top - bottom);
    		isLowResPatch = true;
    	}else {
    		left = (int)AssetConfig.scale(left);
	        right = (int)AssetConfig.scale(right);
	        top = (int)AssetConfig.scale(top);
	        bottom = (int)AssetConfig.scale(bottom);
	        this.middleWidth = asset.getWidth() - left - right;
	        this.middleHeight = asset.getHeight() - top - bottom;
    	}
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        drawFromPatches = true;
        patches = new TextureRegion[9];
        // The single asset sits in the center slot, which initPatches cuts all nine regions from.
        getAssets()[MIDDLE_CENTER] = asset;
        setDimensions();
    }    

    /**
     * Takes one asset per slot, in the order of the index constants. Other slots may be null, but
     * the center must not be, since it gets its own filter below.
     */
    public CoreNinePatchDrawable(TextureAsset... assets) {
        super(assets);

        if(assets == null) throw new IllegalArgumentException("CoreNinePatchDrawable needs non null assets");
        else if(assets.length != 9) throw new IllegalArgumentException("CoreNinePatchDrawable needs 1 or 9 non-null assets");
        for (TextureAsset asset : getAssets()) {
        	if(asset != null) asset.setFilters(AssetConfig.defaultUIBgMinTextureFilter,AssetConfig.defaultUIMagTextureFilter);
		}
        getAssets()[MIDDLE_CENTER].setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER, AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
        setDimensions();
    }
    
    public CoreNinePatchDrawable(BaseUiAsset... assets) {
    	// Unwraps the first nine entries; with fewer than nine, an index exception is thrown
    	// before the nine-asset constructor runs.
    	this(assets[0].getAsset(),
    			assets[1].getAsset(),
    			assets[2].getAsset(),
    			assets[3].getAsset(),
    			assets[4].getAsset(),
    			assets[5].getAsset(),
    			assets[6].getAsset(),
    			assets[7].getAsset(),
    			assets[8].getAsset());
    }

    public CoreNinePatchDrawable(CoreNinePatchDrawable ninepatch) {
        // The color is copied, so changing the tint on one drawable leaves the other alone.
        this(ninepatch, ninepatch.color == null ? null : new Color(ninepatch.color));
    }

    public CoreNinePatchDrawable(CoreNinePatchDrawable ninepatch, Color color) {
        // The copy shares the source's TextureAsset objects. A source sliced from one texture
        // passes on its insets and patch mode; otherwise the copy draws from the asset slots.
        this(ninepatch.getAssets());
        System.arraycopy(ninepatch.getAssets(), 0, getAssets() , 0, 9);
        this.color = color;
        if (ninepatch.drawFromPatches) {
            // Restores the UI filters on the shared center asset, which the nine-asset constructor
            // had replaced.
            getAssets()[MIDDLE_CENTER].setFilters(AssetConfig.defaultUIBgMinTextureFilter,AssetConfig.defaultUIMagTextureFilter);
            this.left = ninepatch.left;
            this.right = ninepatch.right;
            this.top = ninepatch.top;
            this.bottom = ninepatch.bottom;
            this.middleWidth = ninepatch.middleWidth;
            this.middleHeight = ninepatch.middleHeight;
            this.isLowResPatch = ninepatch.isLowResPatch;
            this.drawFromPatches = true;
            // A fresh array, so this copy slices its own regions on its first draw.
            this.patches = new TextureRegion[9];
        }
        // Recomputed because the insets copied above change the border and total sizes.
        setDimensions();
    }

    /**
     * The min size becomes the full frame size, and each padding becomes the matching border size
     * unless a pad override is set.
     */
    private void setDimensions() {
        setMinWidth(getTotalWidth());
        setMinHeight(getTotalHeight());
        setTopHeight(getPadTop());
        setRightWidth(getPadRight());
        setBottomHeight(getPadBottom());
        setLeftWidth(getPadLeft());
    }

    private float getPadLeft() {
        if (padLeft == -1) return getLeftWidth();
        else return padLeft;
    }

    private float getPadBottom() {
        if (padBottom == -1) return getBottomHeight();
        else return padBottom;
    }

    private float getPadRight() {
        if (padRight == -1) return getRightWidth();
        else return padRight;
    }

    private float getPadTop() {
        if (padTop == -1) return getTopHeight();
        else return padTop;
    }

    /**
     * Cuts regions from the center asset's texture region. Coordinates start at its top-left, so
     * the top row sits at y 0 and the bottom row at top + middleHeight. A row or column of size
     * zero leaves its slots null, and drawing skips them.
     */
    private void initPatches() {
        TextureAsset [] assets = getAssets();
      //Top Row
        if (top > 0) {
            if (left > 0) 		patches[TOP_LEFT] = new TextureRegion(assets[MIDDLE_CENTER].getTextureRegion(), 0, 0, left, top);
            if (middleWidth > 0) 	patches[TOP_CENTER] = new TextureRegion(assets[MIDDLE_CENTER].getTextureRegion(), left, 0, middleWidth, top);
            if (right > 0) 		patches[TOP_RIGHT] = new TextureRegion(assets[MIDDLE_CENTER].getTextureRegion(), left + middleWidth, 0, right, top);
        }
        //Middle Row
        if (middleHeight > 0) {
            if (left > 0) 		patches[MIDDLE_LEFT] = new TextureRegion(assets[MIDDLE_CENTER].getTextureRegion(), 0, top, left, middleHeight);
            if (middleWidth > 0) 	patches[MIDDLE_CENTER] = new TextureRegion(assets[MIDDLE_CENTER].getTextureRegion(), left, top, middleWidth, middleHeight);
            if (right > 0) 		patches[MIDDLE_RIGHT] = new TextureRegion(assets[MIDDLE_CENTER].getTextureRegion(), left + middleWidth, top, right, middleHeight);
        }
        //Bottom Row
        if (bottom > 0) {
            if (left > 0) 		patches[BOTTOM_LEFT] = new TextureRegion(assets[MIDDLE_CENTER].getTextureRegion(), 0, top + middleHeight, left, bottom);
            if (middleWidth > 0) 	patches[BOTTOM_CENTER] = new TextureRegion(assets[MIDDLE_CENTER].getTextureRegion(), left, top + middleHeight, middleWidth, bottom);
            if (right > 0) 		patches[BOTTOM_RIGHT] = new TextureRegion(assets[MIDDLE_CENTER].getTextureRegion(), left + middleWidth, top + middleHeight, right, bottom);
        }

        //If only the right column exists, move it to the center column
        if (left == 0 && middleWidth == 0) {
            // The moved column is then drawn at x + leftWidth, stretched to the layout's middle
            // width.
            patches[1] = patches[2];
            patches[4] = patches[5];
            patches[7] = patches[8];
            patches[2] = null;
            patches[5] = null;
            patches[8] = null;
        }

        //If only the bottom row exists, move it to the middle row
        if (top == 0 && middleHeight == 0) {
            patches[3] = patches[6];
            patches[4] = patches[7];
            patches[5] = patches[8];
            patches[6] = null;
            patches[7] = null;
            patches[8] = null;
        }
    }
    
    /**
     * Lays out the nine slot assets. With x 0, width 100, left 10 and right 20, rightX is 80, the
     * middle starts at 10 and is 70 wide, and the right column is 20 wide. Padding moves only the
     * outer pieces inward.
     */
    protected void drawFromTextureAssets(SpriteBatch batch, float x, float y, float width, float height){
    	float leftWidth = getLeftWidth();
        float rightWidth = getRightWidth();
        float bottomHeight = getBottomHeight();
        float topHeight = getTopHeight();
        float rightX = x + width - rightWidth;
        float topY = y + height - topHeight;
        float middleWidth = rightX - (x + leftWidth);

        // The tint alpha is multiplied by the batch's current alpha. The batch color is restored
        // at the end.
        Color previous = null;
        if (color != null) {
            Color batchColor = batch.getColor();
            previous = new Color(batchColor);
            batch.setColor(color.r, color.g, color.b, batchColor.a * color.a);
        }
        // Blending is switched off for the pass only when blending is false, a tint is set, and
        // both the batch alpha and the tint alpha are 1.
        if (!blending) {
            if (batch.getColor().a == 1 && color != null && color.a == 1) {
                batch.disableBlending();
            }
        }
        TextureAsset[] assets = getAssets();
        drawFromTextureAsset(batch, assets[BOTTOM_LEFT], x + padding,  y + padding, leftWidth, bottomHeight);
        drawFromTextureAsset(batch, assets[BOTTOM_CENTER], x + leftWidth, y + padding, middleWidth, bottomHeight);
        drawFromTextureAsset(batch, assets[BOTTOM_RIGHT], rightX - padding, y + padding, x + width - rightX, bottomHeight);
        drawFromTextureAsset(batch, assets[MIDDLE_LEFT], x + padding, y + bottomHeight, leftWidth, topY - (y + bottomHeight));
        drawFromTextureAsset(batch, assets[MIDDLE_CENTER], x + leftWidth, y + bottomHeight, middleWidth, topY - (y + bottomHeight));
        drawFromTextureAsset(batch, assets[MIDDLE_RIGHT], rightX  - padding, y + bottomHeight, x + width - rightX, topY - (y + bottomHeight));
        drawFromTextureAsset(batch, assets[TOP_LEFT], x + padding, topY - padding, leftWidth, y + height - topY);
        drawFromTextureAsset(batch, assets[TOP_CENTER], x + leftWidth, topY - padding, middleWidth, y + height - topY);
        drawFromTextureAsset(batch, assets[TOP_RIGHT], rightX - padding, topY - padding, x + width - rightX, y + height - topY);
        
        if (!blending) batch.enableBlending();
        if (previous != null) batch.setColor(previous);
    }
    
    /**
     * Null slots are skipped, while a slot whose region is null throws. An asset without the
     * transparency flag is drawn with blending off for that one draw.
     */
    protected void drawFromTextureAsset(SpriteBatch batch, TextureAsset asset, float x, float y, float w, float h){
    	if(asset == null)
        {
            return;
        }
        if(asset.getTextureRegion() == null)
        {
    		throw new GdxRuntimeException("Failed to load custom nine patch " + asset.getFileName());
    	}else if(asset.hasTransparency) {
    		batch.draw(asset.getTextureRegion(), x, y, w, h);
        }
        else {
        	batch.disableBlending();
        	batch.draw(asset.getTextureRegion(), x, y, w, h);
        	batch.enableBlending();
        }
    }

    /**
     * Uses the same layout, tint and blending rules as drawFromTextureAssets, but draws the sliced
     * regions.
     */
    protected void drawFromTextureRegions(SpriteBatch batch, float x, float y, float width, float height){
        float leftWidth = getLeftWidth();
        float rightWidth = getRightWidth();
        float bottomHeight = getBottomHeight();
        float topHeight = getTopHeight();
        float rightX = x + width - rightWidth;
        float topY = y + height - topHeight;
        float middleWidth = rightX - (x + leftWidth);

        Color previous = null;
        if (color != null) {
            Color batchColor = batch.getColor();
            previous = new Color(batchColor);
            batch.setColor(color.r, color.g, color.b, batchColor.a * color.a);
        }
        if (!blending) {
            if (batch.getColor().a == 1 && color != null && color.a == 1) {
                batch.disableBlending();
            }
        }

        if (patches[BOTTOM_LEFT] != null) 		batch.draw(patches[BOTTOM_LEFT], x + padding, y + padding, leftWidth, bottomHeight);
        if (patches[BOTTOM_CENTER] != null) 	batch.draw(patches[BOTTOM_CENTER], x + leftWidth, y + padding, middleWidth, bottomHeight);
        if (patches[BOTTOM_RIGHT] != null) 	batch.draw(patches[BOTTOM_RIGHT], rightX - padding, y + padding, x + width - rightX, bottomHeight);
        if (patches[MIDDLE_LEFT] != null) 		batch.draw(patches[MIDDLE_LEFT], x + padding, y + bottomHeight, leftWidth, topY - (y + bottomHeight));
        if (patches[MIDDLE_CENTER] != null) 	batch.draw(patches[MIDDLE_CENTER], x + leftWidth, y + bottomHeight, middleWidth, topY - (y + bottomHeight));
        if (patches[MIDDLE_RIGHT] != null) 	batch.draw(patches[MIDDLE_RIGHT], rightX  - padding, y + bottomHeight, x + width - rightX, topY - (y + bottomHeight));
        if (patches[TOP_LEFT] != null) 		batch.draw(patches[TOP_LEFT], x + padding, topY - padding, leftWidth, y + height - topY);
        if (patches[TOP_CENTER] != null) 		batch.draw(patches[TOP_CENTER], x + leftWidth, topY - padding, middleWidth, y + height - topY);
        if (patches[TOP_RIGHT] != null) 		batch.draw(patches[TOP_RIGHT], rightX - padding, topY - padding, x + width - rightX, y + height - topY);
        if (!blending) batch.enableBlending();
        if (previous != null) batch.setColor(previous);
    }
    
    @Override
    public void reset() {
    	super.reset();
    	// The next draw after loading slices the regions again.
    	isInitialized = false;
    }
    
    @Override
    public void draw(SpriteBatch batch, float x, float y, float width, float height) {
    	if(!isInitialized){
    		if(isLoaded()){
    			if(drawFromPatches){
    				initPatches();
    			}
    			isInitialized = true;
    		}
    		else return;
    	}
    	if(drawFromPatches)drawFromTextureRegions(batch, x, y, width, height);
    	else drawFromTextureAssets(batch, x, y, width, height);
    }

    @Override
    public float getLeftWidth() {
    	if(left >=0 ) return AssetConfig.scale(left, isLowResPatch);
    	return getAssets()[BOTTOM_LEFT] != null? getAssets()[BOTTOM_LEFT].getWidth()
    			: getAssets()[MIDDLE_LEFT] != null ? getAssets()[MIDDLE_LEFT].getWidth() : getAssets()[TOP_LEFT] != null ? getAssets()[TOP_LEFT].getWidth() : 0f;
    }

    @Override
    public float getRightWidth() {
    	if(right >=0 ) return AssetConfig.scale(right, isLowResPatch);
    	return getAssets()[BOTTOM_RIGHT] != null ? getAssets()[BOTTOM_RIGHT].getWidth() 
    			: getAssets()[MIDDLE_RIGHT] != null ? getAssets()[MIDDLE_RIGHT].getWidth() : getAssets()[TOP_RIGHT] != null ? getAssets()[TOP_RIGHT].getWidth() : 0f;
    }

    @Override
    public float getTopHeight() {
    	if(top >=0 ) return AssetConfig.scale(top, isLowResPatch);
    	return getAssets()[TOP_LEFT] != null ? getAssets()[TOP_LEFT].getHeight() 
    			: getAssets()[TOP_CENTER] != null ? getAssets()[TOP_CENTER].getHeight() : getAssets()[TOP_RIGHT] != null ? getAssets()[TOP_RIGHT].getHeight() : 0f;
    }

    @Override
    public float getBottomHeight() {
    	if(bottom >= 0 ) return AssetConfig.scale(bottom, isLowResPatch);
    	return getAssets()[BOTTOM_LEFT] != null ? getAssets()[BOTTOM_LEFT].getHeight() 
    			: getAssets()[BOTTOM_CENTER] != null ? getAssets()[BOTTOM_CENTER].getHeight() : getAssets()[BOTTOM_RIGHT] != null? getAssets()[BOTTOM_RIGHT].getHeight() : 0f;
    }

    @Override
    public float getTotalHeight() {
        if(totalHeight > 0)return totalHeight;
    	else{
    		float total = getTopHeight() + getBottomHeight();
    		if (middleHeight>=0)  total += AssetConfig.scale(middleHeight, isLowResPatch);
    		else if(getAssets()[MIDDLE_CENTER] != null) total += getAssets()[MIDDLE_CENTER].getHeight();
    		else return total;
    		return total;
    	}
    }

    @Override
    public float getTotalWidth() {
    	if(totalWidth > 0)return totalWidth;
    	else{
    		float total = getLeftWidth() + getRightWidth();
            if (middleWidth>=0)  total += AssetConfig.scale(middleWidth, isLowResPatch);
            else if(getAssets()[MIDDLE_CENTER] != null) total += getAssets()[MIDDLE_CENTER].getWidth();
            else return total;
    		return total;
    	}
    }
    
    /**
     * Returns the internal array itself, not a copy; it is null in nine-asset mode.
     */
    public TextureRegion[] getPatches() {
        return patches;
    }

    /**
     * Stored by reference; null turns tinting off.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
    
    public void setBlending(boolean b) {
	  blending = b;
	 }
	
	/**
	 * Returns this so the call can be chained.
	 */
	public CoreNinePatchDrawable setPading(int pading) {
	  this.padding= pading;
	  return this;
	 }
	
    /**
     * The inset as stored: -1 in nine-asset mode and not passed through AssetConfig.scale.
     */
    public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	public int getTop() {
		return top;
	}
	
	@Override
	public void setTotalWidth(float totalWidth) {
		this.totalWidth = totalWidth;
	}
	
	@Override
	public void setTotalHeight(float totalHeight) {
		this.totalHeight = totalHeight;
	}

	@Override
	public boolean isLoaded() {
		for (TextureAsset asset : getAssets()) {
			if(asset != null && !asset.isLoaded()) return false;
		}
		return true;
	}

	@Override
	public boolean hit(float x, float y) {
		return false;
	}

	@Override
	public boolean isTransparent(int x, int y) {
		return false;
	}
}
