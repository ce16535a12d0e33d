/*
 * Base for touchable game-world actors drawn from a tiled texture asset. Taps on transparent
 * pixels are not claimed, show and hide toggle visibility, and subclasses supply the helper,
 * distance and tap behaviour. The coordinate helpers walk the parent chain to map a point in the
 * actor's parent space into stage space, then project it through the game stage camera into screen
 * space. The RelativePosition overload picks an anchor point on the actor's right, left or top
 * edge before that conversion.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.DbResource;

import java.util.Map;

public abstract class BaseActor extends TextureAssetImage {

	/**
	 * Passes the name and both assets to the image base with Scaling.none, then sets touchable so
	 * every subclass receives touch events by default.
	 */
	public BaseActor(String name, TiledAsset gameAsset, TiledAsset fallBackAsset, boolean applyCachedTransforms) {
		super(gameAsset, fallBackAsset, true, Scaling.none, 1, name, true);
		this.touchable = true;
	}

	
	/**
	 * Claims the touch only when the pixel under the int-truncated point is not transparent;
	 * returning false lets the event go on to actors beneath.
	 */
	@Override
	public boolean touchDown (float x, float y, int i) {
		return isTransparent((int)x,(int)y)?false:true;
	}
	
	/**
	 * show actor with FADE IN
	 */
	public void show() {
		fadeIn();
		visible = true;
	}
	
	/**
	 * hide actor
	 */
	public void hide() {
		// Unlike show, no fade runs here, so the actor disappears at once.
		visible = false;
	}
	
	public abstract void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> currencyAndMaxRates);
	
	public abstract float distanceFrom(TileActor actor);
	
	public abstract void tap(int index);
	
	public abstract void doHelperAction(HelperActor helper);
	
	/**
	 * Translates logical coordinates from this actor into stage coordinates.
	 */
	protected Vector2 toStageCoordinates (float x, float y) {
		Vector3 point = new Vector3(x, y, 0);
		Actor currentParent = parent;
		// For each ancestor the point is scaled by that parent's scale and then moved by its
		// position: a parent at (100, 50) scaled by 2 turns (10, 10) into (120, 70). Rotation is
		// not applied.
		while (currentParent != null) {
			if (currentParent != null) {
				point.x *= currentParent.scaleX;
				point.y *= currentParent.scaleY;
			}
			point.x += currentParent.x;
			point.y += currentParent.y;
			currentParent = currentParent.parent;
		}
		return new Vector2(point.x, point.y);
	}

	/**
	 * Translates logical coordinates from this actor into screen coordinates.
	 */
	public Vector2 toScreenCoordinates(float x, float y) {
		Vector2 worldCoord = toStageCoordinates(x, y);
		Vector3 point = new Vector3(worldCoord.x, worldCoord.y, 0);
		// project rewrites point in place from stage units to screen pixels, so KiwiGame.gameStage
		// must already exist.
		KiwiGame.gameStage.getCamera().project(point);
		return new Vector2(point.x, point.y);
	}
	
	/**
	 * The actor's own x and y are already in its parent's space, which is what toStageCoordinates
	 * expects.
	 */
	public Vector2 toStageCoordinatesBottomLeft() {
		return toStageCoordinates(x, y);
	}
	
	public Vector2 toScreenCoordinates(RelativePosition relative) {
		Vector2 screenVector = null;
		switch (relative) {
		// The asset's right offset is used only when it is positive and smaller than the width:
		// with width 120, an offset of 90 gives x + 90, while an offset of 0 or 150 gives x + 120.
		case RIGHTCENTER :
			int rightOffset = this.getAsset().getRightOffset();
			if(this.width > rightOffset && rightOffset > 0){
				screenVector = (toScreenCoordinates(x + rightOffset, y + height/2));
			}else{
				screenVector = (toScreenCoordinates(x + width, y + height/2));
			}
			break;
		case LEFTCENTER :
			screenVector = (toScreenCoordinates(x, y + height/2));
			break;
		// Any other position anchors at the top centre, with the height capped at
		// Config.CONTAINER_ATTACH_MAX_HEIGHT, so an actor taller than the cap anchors at y plus
		// the cap.
		default:
			float newHeight = this.height > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : this.height;
			screenVector = (toScreenCoordinates(x + width/2, y + newHeight));
			break;
		}
		return screenVector;
	}
}
