/*
 * Draws a land border tile with an optional fog animation over it and adds the outer sea-fog
 * border beside qualifying tiles. The animation exists only after initializeAnimations has run;
 * until then draw and act skip it. draw paints the base tile, then the animation at the actor's
 * position, then the activity status on top.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;

import java.util.Random;

public class SecondBorderActor extends PlaceableActorWithoutStatus {
	protected TextureAssetImage animationImage;
	private BorderActor.TileGroup tileGroup;
    public SecondBorderActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTileActor, boolean flipped, boolean logError) {
        super(name, asset, fallbackAsset, baseTileActor, flipped);
    }

    @Override
    public TileActor.TileType getTileType() {
        return TileActor.TileType.LAND;
    }
    
   
    public void checkAndAddSeaFogBorder() {
        // Only tiles in the border start column, on even rows inside the map's Y range, spawn a
        // final border actor two columns further left.
        if (getBasePrimaryTile().isoX == Config.BORDER_START_ISOX  && (getBasePrimaryTile().isoY % 2 == 0) &&  getBasePrimaryTile().isoY <= CoreConfig.mapEndY && getBasePrimaryTile().isoY >= CoreConfig.mapStartY) {
            FinalBorderActor.create(Config.BORDER_START_ISOX -2, getBasePrimaryTile().isoY);
        } 
    }
    
    public void setTileGroup(BorderActor.TileGroup group) {
    	tileGroup = group;
    }
    
    public BorderActor.TileGroup getTileGroup() {
    	return tileGroup;
    }
    
    /**
     * Sides map to "top", "right" or "bottom"; any other value returns "default".
     */
    public static String getOrientation(int borderSide) {
        String orientation = "default";
        switch(borderSide) {
		case BorderActor.TOP:
		case BorderActor.LEFT:
		case BorderActor.TOPLEFT:
		case BorderActor.TOPRIGHT:
			orientation = "top";
			break;
		case BorderActor.RIGHT:
			orientation = "right";
			break;
		case BorderActor.BOTTOM:
		case BorderActor.BOTTOMRIGHT:
		case BorderActor.BOTTOMLEFT:
			orientation = "bottom";
			break;
			
		}
        return orientation;
    }

    public void initializeAnimations(){
		{
			SpriteAnimation spriteAnimation = AssetHelper.getSpriteAnimation(SpriteAnimation.SpriteAnimationType.ASSET, "secondborder-forest-fog", "");
			spriteAnimation.spritePath = Config.SECOND_BORDER_ANIMATION_LOC;
			SpriteAsset asset = spriteAnimation.getAsset(true);
	        // The image is built with the shared fog animation asset and named after this actor
	        // plus the activity.
	        animationImage = new TextureAssetImage(asset, null, true, Scaling.none, Align.bottom, this.getName()+" : "+spriteAnimation.getActivity());
	        Random r = new Random();
	        // Advancing by a random 0..1 seconds starts each border's animation at a different
	        // phase, so neighbouring tiles do not animate in step.
	        animationImage.act(r.nextFloat());
		}
	}
    @Override
    public void draw (SpriteBatch batch, float parentAlpha) {
    	// Returns before drawing base, animation or status when the tile is outside the viewport.
    	if(!this.isViewportVisible()) {
			 return;
		}
        super.draw(batch, parentAlpha);
        if (animationImage != null){
			animationImage.setX(getX());
			animationImage.setY(getY());
			animationImage.draw(batch, parentAlpha);
		}
        super.drawActivityStatus(batch, parentAlpha);   
    }
    
    @Override    
    public void act(float delta) {
        super.act(delta);
        if(animationImage != null)
		{
			animationImage.act(delta);
		}
    }
}
