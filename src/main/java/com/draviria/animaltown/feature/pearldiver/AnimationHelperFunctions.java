/*
 * Provides static helpers that build scene2d action animations for pearl diver effects: bubbles,
 * stars, glitter trails, bounces, tints, blinks, slides and stamp labels. Each helper places or
 * prepares an actor and attaches a single action tree. Several helpers also create a fresh
 * instance of this class for one animation. That instance serves as the completion listener,
 * removes the actors registered on it once the action ends, and forwards the event to an optional
 * listener. Instances share nothing with each other, so each cleanup touches only its own actors.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.animation.SpriteAnimator;
import com.draviria.animaltown.ui.animation.UiAnimationAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.FloatingText;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AnimationHelperFunctions  implements ActionCompleteListener
{
    /**
     * Created lazily on the first addToCleanUpList call; stays null if nothing is registered.
     */
    List<Actor>             toCleanUpActors;
    /**
     * Optional downstream listener, notified after the registered actors have been removed.
     */
    ActionCompleteListener listener;
    
    public void addToCleanUpList(Actor actor)
    {
        if(toCleanUpActors == null){
            toCleanUpActors = new ArrayList<Actor>();
        }
        toCleanUpActors.add(actor);
    }
    
    /**
     * Removes every registered actor from its parent before notifying the listener, so the
     * listener sees the stage without them. With no actors registered, the method returns early
     * and the listener is not notified either.
     */
    @Override
    public void onActionCompleted(Action action)
    {
        
        if(toCleanUpActors == null)
            return;
        for (Actor actor : toCleanUpActors) {
            actor.remove();
        }
        if(listener != null){
            listener.onActionCompleted(action);
        }
    }
    
    /**
     * The glitter sprite is placed at the given offsets inside the container, ignores touches and
     * is drawn at 10% alpha. It stays until the caller removes it.
     */
    public static SpriteAnimator addGlitterAnim(Container container, float xpad, float ypad)
    {
        SpriteAnimator animator = new SpriteAnimator(container.getName(), UiAnimationAsset.DOOBER_ANIME, false) ;
        animator.setX(xpad);
        animator.setY(ypad);
        animator.setTouchable(Touchable.disabled);
        animator.setColor(1, 1, 1, .1f);
        container.addActor(animator);
        return animator;
    }
    
    /**
     * The bubble starts at scale 0 and grows around its centre to 1.2 while fading out over 0.5 s.
     * It is then removed, and the listener, if any, is notified.
     */
    public static TextureAssetImage addBubbleAnim(Container container, ActionCompleteListener listener, float startXPos, float startYPos)
    {
        TextureAssetImage image = new TextureAssetImage(UiAsset.PEARL_DIVER_BUBBLE);
        image.setOrigin(image.getWidth()/2, image.getHeight()/2);
        image.setPosition(startXPos, startYPos);
        container.addActor(image);
        image.setScale(0);
        ScaleToAction scaleBY = Actions.scaleTo(1.2f, 1.2f, 0.5f);
        AlphaAction fadeAction = Actions.fadeOut(.5f);
        AnimationHelperFunctions cleanUp = new AnimationHelperFunctions();
        cleanUp.addToCleanUpList(image);
        cleanUp.listener = listener;
        image.addAction(Actions.parallel(scaleBY,fadeAction), cleanUp);
        return image;
    }
    
    /**
     * destX and destY are relative offsets, because moveBy is used. The star shrinks from 0.3 to
     * 0.1 within the first 0.5 s while rotating and moving over the full duration. It is removed
     * when the longest of these parts ends, and no listener is notified.
     */
    public static TextureAssetImage addRotatingStarAnim(Container container, int degrees,float duration, float startXPos, float startYPos, float destX, float destY)
    {
        TextureAssetImage image = new TextureAssetImage(UiAsset.PEARL_DIVER_SMALL_STAR);
        image.setOrigin(image.getWidth()/2, image.getHeight()/2);
        image.setScale(0.3f);
        image.setPosition(startXPos, startYPos);
        container.addActor(image);
        RotateByAction rotateAction = Actions.rotateBy(degrees, duration);
        MoveByAction moveAction = Actions.moveBy(destX, destY, duration);
        ScaleToAction scaleBY = Actions.scaleTo(.1f, .1f, 0.5f);
        AnimationHelperFunctions cleanUp = new AnimationHelperFunctions();
        cleanUp.addToCleanUpList(image);
        image.addAction(Actions.parallel(rotateAction, moveAction, scaleBY), cleanUp);
        image.debug(Color.RED);
        return image;
    }
    
    /**
     * Places maxunits glitter sprites at the fractions i/maxunits of the way from the start to the
     * end, so the end point itself is never reached. For example, from (0,0) to (100,50) with 4
     * units gives (0,0), (25,12.5), (50,25) and (75,37.5). With zero units nothing is added, and
     * the sprites are never removed.
     */
    public static void addGlitterOnPath(Container container, float fromX, float fromY,float toX, float toY, int maxunits)
    {
        
        for(int i=0;i<maxunits;i++){
            
            SpriteAnimator animator = new SpriteAnimator(container.getName(), UiAnimationAsset.DOOBER_ANIME, false) ;
            animator.setX( (toX-fromX)*i/maxunits  +fromX);
            animator.setY( i*(toY-fromY)/maxunits  +fromY);
            animator.setTouchable(Touchable.disabled);
            animator.setColor(1, 1, 1, .1f);
            container.addActor(animator);
        }
    }
    
    /**
     * endX and endY are positions in the container; the move is by their difference from the
     * start. The image starts at half scale, grows to scale over duration/5, then grows to
     * scale*circleRadius over another duration/5. It then moves over duration/3 with circle
     * easing, and finally fades over duration/3 at the same scale. The total is 16/15 of duration;
     * for example, 1.5 s runs for 1.6 s. At the end the image is removed and the listener is
     * notified.
     */
    public static void addMultiMoveAnim(Container container, UiAsset image, float scale, float circleRadius, float startXpos, float startYpos, float endX , float endY, float duration, ActionCompleteListener listener)
    {
        AnimationHelperFunctions cleanUp = new AnimationHelperFunctions();
        TextureAssetImage imageActor = new TextureAssetImage(image);
        imageActor.setOrigin(imageActor.getWidth()/2, imageActor.getHeight()/2);
        imageActor.setScale(scale/2);
        imageActor.setPosition(startXpos, startYpos);
        container.addActor(imageActor);
        
        float pause = duration/5;
        ScaleToAction scaleAction = Actions.scaleTo(scale, scale, pause);
        float endScale = scale*circleRadius;
        ScaleToAction scalleBigger = Actions.scaleTo(endScale, endScale, pause);
        float moveTime =duration/3;
        MoveByAction moveCenterAction = Actions.moveBy(endX-startXpos, endY-startYpos, moveTime, Interpolation.circle);
        MoveByAction upTrip = Actions.moveBy(0, AssetConfig.scale(0), duration/6);
        MoveByAction downTrip = Actions.moveBy(0, AssetConfig.scale(0), duration/6);
        ScaleToAction scaleBY = Actions.scaleTo(endScale, endScale, pause);
        AlphaAction fadeOUT = Actions.fadeOut(moveTime);
        SequenceAction sequenceAction = Actions.sequence(scaleAction,scalleBigger, 
                        Actions.parallel(moveCenterAction, Actions.sequence(upTrip,downTrip)), 
                        Actions.parallel(scaleBY,fadeOUT)
                        );
        cleanUp.addToCleanUpList(imageActor);
        cleanUp.listener = listener;
        imageActor.addAction(sequenceAction,cleanUp);
    }
    
    /**
     * Grows to bigger over duration, then settles at smaller over half that time. Nothing is
     * removed afterwards.
     */
    public static void addBounceAnim(Actor actor, float startScale, float bigger, float smaller, float duration)
    {
        actor.setScale(startScale);
        actor.addAction(Actions.sequence(Actions.scaleTo(bigger, bigger, duration),
                        Actions.scaleTo(smaller, smaller, duration/2)));
    }

    /**
     * One cycle is two bounces followed by the pause, so it lasts 3*duration + pause. For example,
     * duration 0.2 and pause 1 give 1.6 s. The cycle repeats until the action is removed.
     */
    public static void addInfiniteBounceAnim(Actor actor, float startScale, float bigger, float smaller, float duration, float pause)
    {
        actor.setScale(startScale);
        ScaleToAction bounceUp = Actions.scaleTo(bigger, bigger, duration);
        ScaleToAction bounceDown = Actions.scaleTo(smaller, smaller, duration/2);
        ScaleToAction bounceDownBigger = Actions.scaleTo(bigger, bigger, duration);
        ScaleToAction bounceDownAgain = Actions.scaleTo(smaller, smaller, duration/2);
        actor.addAction(Actions.forever(Actions.sequence(bounceUp, bounceDown,bounceDownBigger,bounceDownAgain, Actions.delay(pause))));
    }
    
    /**
     * Two tint pulses toward tintTo and back to the colour the actor had at call time. Each of the
     * four steps takes duration/6, so the whole effect runs for two thirds of duration; for
     * example, 1.2 s gives 0.8 s.
     */
    public static void addTintEffect(Actor actor, Color tintTo, float duration)
    {
        Color fadeBack = actor.getColor();
        float tintEachDurations = duration/6;
        actor.addAction(Actions.sequence(Actions.color(tintTo,tintEachDurations),
                        Actions.color(fadeBack,tintEachDurations)
                        ,Actions.color(tintTo,tintEachDurations),
                        Actions.color(fadeBack,tintEachDurations)
                        ));
    }
    
    /**
     * Two blinks made of four equal quarter steps, ending fully visible.
     */
    public static void addBlinkEffect(Actor actor, float duration)
    {
        float tintEachDurations = duration/4;
        actor.addAction(Actions.sequence(
                        Actions.fadeOut(tintEachDurations),
                        Actions.fadeIn(tintEachDurations)
                        ,Actions.fadeOut(tintEachDurations),
                        Actions.fadeIn(tintEachDurations)
                        ));
    }
    
    /**
     * Each bubble sits in its own transform container so its random scale in [0, bubbleScale) is
     * drawn, and the whole container is removed after it rises. maxRandomShift must be positive,
     * or Random.nextInt throws. Each bubble starts at x plus a random shift in [0, maxRandomShift)
     * and at height y.
     */
    public static void addOxygenBubbleAnim(Container container, UiAsset oxygenAsset, float bubbleScale, float x, float y , int count, int maxRandomShift, int maxDistance,  float duration)
    {
        Random random = new Random();
        // The flag is false only on the first pass. The first bubble therefore rises immediately,
        // and each later one waits a random delay of up to duration.
        boolean first = false;
        for(int i=0;i <count; i++){
            float shiftX = x + (random.nextInt(maxRandomShift));
            TextureAssetImage image = new TextureAssetImage(oxygenAsset);
            float scale = (random.nextFloat()*bubbleScale);
            image.setScale(scale);
            com.draviria.core.ui.basic.Container container2 = new com.draviria.core.ui.basic.Container();
            container2.add(image);
            container2.setTransform(true);
            
            AnimationHelperFunctions onCleanUp = new AnimationHelperFunctions();
            onCleanUp.addToCleanUpList(container2);
            container2.setPosition(shiftX, y);
            container2.addAction(Actions.sequence( Actions.delay((first) ?random.nextFloat()*duration:0) , Actions.moveBy(0, maxDistance, duration)), onCleanUp);
            container.addActor(container2);
            first = true;
        }
    }
    
    /**
     * Uses the bold bordered 18 style and vertical-moving animation. The text is raised 15 scaled
     * units above y, and its animation is started before it is added to the parent.
     */
    public static void addFloatingText(Container parent, String floatingText ,float x, float y, float duration){
        FloatingText text = FloatingText.getFloatingText(KiwiGame.getSkin().get(LabelStyleName.EXTRABOLD_BORDER_18.getName(), Label.LabelStyle.class), floatingText, 0l, FloatingText.AnimationType.VERTICAL_MOVING);
        text.setAnimationDuration(duration);
        text.setX(x);
        text.setY(y+AssetConfig.scale(15));
        text.startAnimation();
        parent.addActor(text);
    }
    
    // slides the container in from the left or right edge, depending on which half it sits in.
    public static void addSlideInAnim(Container cont, float time){
        // The stage position is read before the container is moved off screen, because moving it
        // would change that position.
        float startX = cont.getX();
        float startY= cont.getY();
        Vector2 stageCord = cont.localToStageCoordinates(new Vector2(0, 0));
        MoveToAction animateIn, animateInRefine;
        float screenWidth = AssetConfig.scale(800.0F);
        float screenHeight = AssetConfig.scale(480.0F);
        // The side is chosen from the local x against half of the scaled 800 width, while the
        // delay uses the stage height. The delay is (screenHeight - stageY) * 0.3 / screenHeight:
        // 0.3 s at the bottom, 0 at the top, and 0.15 s halfway up a 480-high screen.
        if(startX < screenWidth/2 ){
            float delayTime =(screenHeight - stageCord.y) * .3f/screenHeight;
            cont.setPosition(-2*cont.getWidth(), startY);
            // The container overshoots 20 scaled units past its original x in 80% of the time,
            // then settles back in the remaining 20%.
            animateIn = Actions.moveTo(AssetConfig.scale(20) + startX, startY, time*.8f);
            animateInRefine = Actions.moveTo(startX, startY, time*.2f);
            cont.addAction(Actions.sequence(Actions.delay(delayTime), animateIn, animateInRefine));
            
        }else {
            float delayTime =(screenHeight - stageCord.y) * .3f/screenHeight;
            cont.setPosition(screenWidth + 2*cont.getWidth(), startY);
            animateIn = Actions.moveTo(startX - AssetConfig.scale(20), startY, time*.8f);
            animateInRefine = Actions.moveTo(startX, startY, time*.2f);
            cont.addAction(Actions.sequence(Actions.delay(delayTime), animateIn, animateInRefine));
        }
    }
    
    /**
     * The container starts at double size and shrinks to normal with circleIn easing. It then
     * fades over three times that duration and is removed.
     */
    public static void addStampAnim(Container container, float duration){
        container.setScale(2);
        ScaleToAction sz = Actions.scaleTo(1, 1, duration, Interpolation.circleIn);
        AlphaAction af = Actions.fadeOut(duration*3);
        AnimationHelperFunctions postActionCleanup = new AnimationHelperFunctions();
        postActionCleanup.addToCleanUpList(container);
        container.addAction(Actions.sequence(sz, af),postActionCleanup);
    }
    /**
     * Wraps the label in a transform container so the double-size start is actually drawn. It then
     * runs the same shrink, fade and removal as addStampAnim.
     */
    public static void addStampLabel(Container parent, Label.LabelStyle style, String labeltext, float x, float y, float duration){
        com.draviria.core.ui.basic.Container container = new Container();
        container.setTransform(true);
        container.add(new Label(labeltext, style));
        container.setPosition(x, y);
        parent.addActor(container);
        container.setScale(2);
        ScaleToAction sz = Actions.scaleTo(1, 1, duration, Interpolation.circleIn);
        AlphaAction af = Actions.fadeOut(duration*3);
        AnimationHelperFunctions postActionCleanup = new AnimationHelperFunctions();
        postActionCleanup.addToCleanUpList(container);
        container.addAction(Actions.sequence(sz, af),postActionCleanup);
    }
    

    /**
     * Uses the unscaled viewport size and splits the time into equal thirds: ease in to centre,
     * hold, then ease out past the right edge. For example, a 100-wide actor in an 800-wide
     * viewport goes from -50 to 350 and then to 850. Its bottom edge stays at half the viewport
     * height.
     */
    public static void slideInAndOutOfScreen(Actor actor, float duration){
        float fromX = - actor.getWidth()/2;
        float toX = Config.VIEWPORT_DEFAULT_WIDTH + actor.getWidth()/2; 
        float Y = (Config.VIEWPORT_DEFAULT_HEIGHT/2);
        float centralX = (Config.VIEWPORT_DEFAULT_WIDTH/2) - (actor.getWidth()/2);
        float part = (duration/3);
        MoveToAction in = Actions.moveTo(centralX ,Y ,part, Interpolation.circleOut);
        DelayAction delay = Actions.delay(part);
        MoveToAction out = Actions.moveTo(toX ,Y ,part,Interpolation.circleIn);
        actor.setPosition(fromX, Y);
        actor.addAction(Actions.sequence(in, delay ,out ));
        
    }
    
}
