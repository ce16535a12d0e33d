/*
 * Drives a tappable sale balloon that hops back and forth across the camera view, then flies off
 * screen and removes itself. Each completed move triggers the next, so the balloon keeps moving
 * until its time on stage is exceeded or it is tapped. A tap swaps in the blast animation and,
 * after a frame count tied to that animation's fps, removes the actor and opens the wheel popup.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonBIEventManager;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonWheelPopup;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.el.SharedConfig;

public class SaleBalloonBirdActor extends BirdActor {

    /**
     * Static, so all balloons share one alternation: each call to getNextDestination flips it,
     * whichever instance makes the call.
     */
    static boolean isMovingLeft = true;


    float maxTimeOnStage = 10f;
    float timeOnStage = 0f;
	boolean markedToRemove = false;

	boolean tapped = false;
	/**
	 * Counts act calls since the tap, not seconds.
	 */
	int timeAfterTap = 0;
	SpriteAnimation blastAnim = null;
	
    public SaleBalloonBirdActor(Citizen citizen, SpriteAsset asset, SpriteAsset fallbackAsset, boolean preloadAssets, float maxTimeOnStage, boolean shouldFlip) {
        super(citizen, asset, fallbackAsset, preloadAssets, shouldFlip);
        blastAnim = SpriteAnimation.getAnimation(this.citizen, ActionActorComponent.ActionType.valueOf(ActionActorComponent.ActionActorState.WAVING));
        this.maxTimeOnStage = maxTimeOnStage;
    }
    
    @Override
    public void act(float delta) {
        timeOnStage += delta;
        
        if(tapped){
        	// The threshold is fps*2 act calls, so the blast lasts about two seconds only when
        	// frames arrive at the animation's fps.
        	if(timeAfterTap > blastAnim.fps*2){
        		removeFromStage();
        		PopupGroup.getInstance().addPopUp(new SaleBalloonWheelPopup());
        	}
        	timeAfterTap++;
        }
        
        super.act(delta);
    }

    @Override
    public void initPosition() {
        // Converts the default land center from iso coordinates to map coordinates, so the balloon
        // always starts at the map center.
        int isoPosition[] = Config.getDefaultGameCenterCoords(TileActor.TileType.LAND, 1);
        Vector2 mapCoordPosition = TileActor.getMapCoordinatesFromIsoCoordinates(isoPosition[0], isoPosition[1], SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
        setX(mapCoordPosition.x);
        setY(mapCoordPosition.y);
    }


    @Override
    protected void moveToNextDestination() {
        // The listener is created once and reused; it is placed at the end of each sequence so
        // finishing one move starts the next.
        if (moveCompleteListener == null){
            moveCompleteListener = new Action() {
                @Override
                public boolean act(float delta) {
                    moveToNextDestination();
                    return true;
                }
            };
        }
        Vector2 destPosition = getNextDestination();

        // radians to degrees
        moveAngle = (float) Math.atan2((destPosition.y - getY()), (destPosition.x - getX())) * MathUtils.radiansToDegrees;
        // atan2 returns -180..180 degrees; adding 360 to negatives keeps the angle in 0..360 for
        // the direction lookup.
        if (moveAngle < 0){
            moveAngle += 360f;
        }

        currentWalkDirection = getDirectionFromAngle(moveAngle);
        setWalkDirectionAsset(moveAngle);

        setCurrectedRotation();
        float velocity = getSpeed();
        float hopVelocity = getSpeed()*0.4f;
        // Example: speed 100, distance 500 and tile height 40 give moveTime 5, hop speed 40 and
        // hopTime 1, so the hop repeats (int)(5/2) = 2 times while the straight move runs.
        float moveTime = destPosition.dst(getX(), getY())/velocity;
        float hopTime = Config.BASETILE_IMAGE_HEIGHT/hopVelocity;
        addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.repeat((int) (moveTime/(2*hopTime)), Actions.sequence(Actions.moveBy(0, Config.BASETILE_IMAGE_HEIGHT, hopTime), Actions.moveBy(0, -Config.BASETILE_IMAGE_HEIGHT, hopTime))),
                                Actions.moveBy(destPosition.x - getX(), destPosition.y - getY(), moveTime)
                        ),
                        moveCompleteListener));
    }
    
    @Override
    void setCurrectedRotation() {
    	setRotation(0);
    }

    @Override
    protected Vector2 getNextDestination(){
        // The first call after the time limit returns the far-away exit point; the next call
        // removes the actor and still falls through so a destination is returned.
        if (timeOnStage > maxTimeOnStage){
            if (!markedToRemove){
                // fly far beyond the top right boundary before being removed
                markedToRemove = true;
                // Example: bottom-left (0,0) and top-right (100,50) give (100+200, 50+100) =
                // (300,150).
                return new Vector2(boundaryTopRight.x + (boundaryTopRight.x - boundaryBottomLeft.x) * 2,
                        boundaryTopRight.y + (boundaryTopRight.y - boundaryBottomLeft.y) * 2);
            } else {
                removeFromStage();
            }
        }


        isMovingLeft =! isMovingLeft;
        Vector3 cameraPosition = KiwiGame.gameStage.getCamera().position;
        float cameraZoom = KiwiGame.gameStage.getCameraZoom();
        // Targets sit a third of the zoomed screen size from the camera center, bottom-left and
        // top-right in turn. Example: camera (500,300), zoom 1, screen 1200x900 gives (100,0) then
        // (900,600).
        if (isMovingLeft){
            return new Vector2(cameraPosition.x -((Gdx.graphics.getWidth() * cameraZoom) / 3),
                    cameraPosition.y - (((cameraZoom * Gdx.graphics.getHeight()) / 3)));
        } else {
            return new Vector2(cameraPosition.x +((Gdx.graphics.getWidth() * cameraZoom) / 3),
                    cameraPosition.y + (((cameraZoom * Gdx.graphics.getHeight()) / 3)));
        }
    }
    
    /**
     * Returns null when no helper animation exists for the action; otherwise its sprite path is
     * rewritten to the helper folder path for that helper id and activity.
     */
    public static SpriteAnimation getBlast(Helper helper, ActionActorComponent.ActionType actionType) {
        SpriteAnimation spriteAnimation = AssetHelper.getSpriteAnimation(SpriteAnimation.SpriteAnimationType.HELPER, helper.id, actionType.getName());
        if (spriteAnimation != null) {
        	spriteAnimation.spritePath = Config.HELPER_FOLDER + "/" + helper.id + "/" + spriteAnimation.getActivity() + ".txt";
        }
        return spriteAnimation;
    }
    
    @Override
    public void tap(float x, float y, int count) {
    	// The click is logged on every tap, while the blast asset and tapped flag are set only on
    	// the first one.
    	SaleBalloonBIEventManager.logBalloonclicked((long)getIsoPosition().x, (long)getIsoPosition().y);
    	if(!tapped){
    		setAsset(blastAnim.getAsset(false));
    		tapped = true;
    	}
    }

}
