/*
 * Holds a scene2d table back from drawing until every texture it has registered is loaded, and
 * builds buttons, labels and images whose clicks come back to it. Adding a widget or background
 * puts its textures in requiredAssets and clears the two load flags. Each act() then re-runs
 * checkRequiredAssets, which on the first frame that finds everything loaded applies the
 * background patch, re-sizes Button cells and invalidates the layout once. draw() renders only on
 * frames where that check passed. Clicks are resolved to a WidgetId and passed to the focused
 * IClickListener; fling, touch-up and drag input go to an optional GestureDetector.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;
import com.draviria.animaltown.sound.SoundManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the ClickListener for the container and for every button it creates, and as a
 * GestureListener so a GestureDetector can report flings back to it.
 */
public class Container extends Table implements ClickListener, LazyLoader, GestureDetector.GestureListener {
    
    public Container() {
        super();
    }
    /**
     * Sets only the actor width and height fields, not the table layout size that the InsetSize
     * constructor and setDimensions also set.
     */
    public Container(int width, int height) {
        super();
        this.width = width;
        this.height = height;
    }
    /**
     * Clicks on the container itself go to click(). setBackground takes its size from the asset
     * and registers its texture, so nothing is drawn until that texture loads.
     */
    public Container(UiAsset asset) {
        super();
        this.setClickListener(this);
        setBackground(asset);
    }
    public Container(InsetSize size) {
        super();
        this.width = size.getWidth();
        this.height = size.getHeight();
        this.width((int)this.width);
        this.height((int)this.height);
        this.setClickListener(this);
    }

    /**
     * The table takes the widget id's name, so click() can fall back to this name when the clicked
     * actor has no cell of its own.
     */
    public Container(WidgetId widgetId) {
        super(widgetId.getName());
        this.widgetId = widgetId;
    }

    public Container(UiAsset asset, WidgetId widgetId) {
        this(widgetId);
        this.setClickListener(this);
        setBackground(asset);
    }
    
    public Cell<Label> addLabel(String labelText, Label.LabelStyle labelStyle) {
        Label label = new Label(labelText, labelStyle);
        label.setAlignment(4);
        return this.add(label);
    }
    
    private IFlingListener flingListener = null;
    
    public void setFlingListener(IFlingListener _flingListener) {
        flingListener = _flingListener;
    }
    
    private GestureDetector gestureDetector;
    
    /**
     * The detector is fed only by the touchUp and touchDragged overrides at the end of this class,
     * and it reports its gestures to the given container.
     */
    public void registerGestureDetector(Container cntr) {
        gestureDetector = new GestureDetector(cntr);
    }
    
    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }
    
    /**
     * Clears both load flags along with the contents, so the next act() checks the assets and lays
     * out again.
     */
    @Override
    public void clear() {
        assetsLoaded = false;
        layoutDoneWithAssetsLoaded = false;
        super.clear();
    }
    
    /**
     * Skips duplicates but always clears the load flags, even when nothing new was added; for
     * example, registering a texture that is already listed still forces one more layout pass once
     * everything is loaded.
     */
    public void setRequiredAsset(GameAssetManager.TextureAsset...assets) {
        for (int i=0; i < assets.length; i++) {
            if (!requiredAssets.contains(assets[i])) {
                requiredAssets.add(assets[i]);
            }
        }
        reLayoutAssets();
    }
    
    /**
     * Does not clear the load flags; the next act() check simply has one asset fewer to wait for.
     */
    public void unsetRequiredAsset(GameAssetManager.TextureAsset asset) {
        requiredAssets.remove(asset);
    }
    
    /**
     * Texture U coordinates are never negative, so -1 means the unflipped U has not been recorded
     * yet.
     */
    private float unflippedU = -1;
    
    /**
     * Works on the first non-null region of the background nine-patch only. The first call records
     * its U and flips it once, and the test below then flips it back if needed. For example, on a
     * first call of flip(false) the recorded U no longer matches after that flip, so it is flipped
     * back to the original. A request for the state already shown changes nothing.
     */
    public void flip(boolean flip) {
        TextureRegion backgroundRegion = null;
        TextureRegion [] patches = this.getBackgroundPatch().getPatches();
        for (int i=0; i < patches.length; i++) {
            if (patches[i] != null) {
                backgroundRegion = patches[i];
                break;
            }
        }
        if (backgroundRegion != null) {
            // Remember the original U coordinate the first time through
            if (unflippedU < 0) {
                unflippedU = backgroundRegion.getU();
                backgroundRegion.flip(true, false);
            }
            float currentU = backgroundRegion.getU();
            if ((flip && unflippedU == currentU) || !flip && unflippedU != currentU) {
                backgroundRegion.flip(true, false);
            }
        }
    }
    
    /**
     * Removes the old background's texture from the required list before registering the new one.
     * The asset's size becomes both the field size and the table layout size. The patch itself is
     * applied only in checkRequiredAssets, once the texture has loaded.
     */
    public void setBackground(UiAsset asset) {
        if (backgroundAsset != null) {
             requiredAssets.remove(backgroundAsset.getAsset());
        }
        backgroundAsset = asset;
        this.width = backgroundAsset.getWidth();
        this.width((int)this.width);
        this.height = backgroundAsset.getHeight();
        this.height((int)this.height);
        setRequiredAsset(asset.getAsset());
    }
    
    public void setDimensions(Container container) {
        setDimensions(container.width, container.height);
    }
    
    /**
     * The fields keep the exact floats while the layout size is truncated; for example, 120.7 by
     * 40.2 gives a 120 by 40 table.
     */
    public void setDimensions(float width, float height) {
        this.width = width;
        this.height = height;
        this.width((int)this.width);
        this.height((int)this.height);
    }
    
    private void reLayoutAssets() {
        assetsLoaded = false;
        layoutDoneWithAssetsLoaded = false;
    }
    
    /**
     * Counts an asset as ready when it is loaded or has failed. A failed asset is dropped from the
     * list so it cannot keep the container hidden forever.
     */
    private boolean checkRequiredAsset(GameAssetManager.TextureAsset tAsset) {
        boolean loaded = true;
        if (!tAsset.isLoaded()) { 
            if (tAsset.hasFailed()) {
                if (Config.DEBUG) {
                    Gdx.app.debug(this.getClass().getSimpleName(), "Required Asset Failed, removing from list : " + tAsset);
                }
                requiredAssets.remove(tAsset);
            } else {
                loaded = false;
            }
        }
        return loaded;
    }
    
    public void checkRequiredAssets() {
        if (!assetsLoaded) {
            boolean tmpAssetsLoaded = true;
            // Walks the list backwards so that a failed asset removed at index i does not shift
            // entries that have not been visited yet.
            for (int i=requiredAssets.size() - 1; i >= 0; i--) {
                // Once one asset is found unloaded, the remaining assets are not checked on this
                // pass, so failed ones further down are only removed on a later frame.
                if (!tmpAssetsLoaded || !checkRequiredAsset(requiredAssets.get(i))) {
                    tmpAssetsLoaded = false;
                }
            }
            // act() clears assetsLoaded every frame, so layoutDoneWithAssetsLoaded is what limits
            // this layout work to one pass per load.
            if (tmpAssetsLoaded && !layoutDoneWithAssetsLoaded) {
                if (Config.DEBUG) {
                    Gdx.app.debug(this.getClass().getName(), "All assets loaded for " + this);
                }
                if (backgroundAsset != null) {
                    // Calls the table's own background overload with the now-usable patch, not the
                    // UiAsset overload above.
                    this.setBackground(backgroundAsset.getPatch());
                }
                // Button cells are set to their preferred size, truncated to whole pixels, now
                // that the textures of their styles are loaded.
                List<Cell> cells = this.getCells();
                Iterator<Cell> cellIterator = cells.iterator();
                while (cellIterator.hasNext()) {
                    Cell<Actor> currentCell = cellIterator.next();
                    Actor actor = currentCell.getWidget();
                    if (actor instanceof Button) {
                        Button button = (Button)actor;
                        button.size((int)button.getPrefWidth(), (int)button.getPrefHeight());
                    }
                }
                // Invalidates the whole hierarchy so that parent tables also lay out again around
                // the new sizes.
                this.invalidateHierarchy();
                layoutDoneWithAssetsLoaded = true;
            }
            assetsLoaded = tmpAssetsLoaded;
        }
    }
    
    public boolean isDrawable() {
        return assetsLoaded;
    }
    
    /**
     * assetsLoaded is cleared first, so drawing is allowed only if the assets are confirmed loaded
     * on this very frame.
     */
    @Override
    public void act(float delta) {
        assetsLoaded = false;
        checkRequiredAssets();
        super.act(delta);
    }
    
    
    /**
     * When the check fails, nothing is drawn, including all children.
     */
    @Override
    public void draw (SpriteBatch spriteBatch, float parentAlpha) {
        if (isDrawable()) {
            super.draw(spriteBatch, parentAlpha);
        }
    }
    
    /**
     * Separate from visibility. activate and deactivate keep it in step with visible and
     * touchable.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    
    public boolean isHidden() {
        return hidden;
    }
    
    public void deactivate() {
        this.visible = false;
        this.touchable = false;
        setHidden(true);
    }
    
    public boolean activate() {
        this.visible = true;
        this.touchable = true;
        setHidden(false);
        return true;
    }
    
    /**
     * Fades to 75% opacity over 0.05 seconds; fadeIn returns to full opacity just as fast.
     */
    public void fade() {
        this.action(FadeTo.$(0.75f, 0.05f));
    }
    
    public void fadeIn() {
        this.action(FadeIn.$(0.05f));
    }
    
    /**
     * Nothing happens, not even the sound, unless a click listener is set. The name comes from the
     * clicked actor's cell, or from this container's own name when the actor has no cell. The
     * sound and the listener call happen for every resolved widget, but the quest click is
     * reported for every widget except the home-return button.
     */
    @Override
    public void click (Actor actor, float x, float y) {
        if (Config.DEBUG) {
            Gdx.app.debug(this.getClass().getName(), "Container's Actor " + actor + " clicked at " + x + ", " + y);
        }
        if (listener != null) {
            Cell cell = this.getCell(actor);
            String name;
            if (cell != null) {
                name = cell.getName();
            } else {
                name = this.name;
            }
            if (name != null) {
                WidgetId widgetId = WidgetId.getValue(name);
                SoundManager.play(widgetId.getSoundName());
                listener.click(widgetId);
                if(!widgetId.equals(WidgetId.HUD_RETURN_HOME_BUTTON))
                    QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
            }
        }
    }
    
    /**
     * A press the table accepted is cancelled when it lands on a transparent pixel of the
     * background texture, so the click does not fire and the event is not claimed. Coordinates are
     * truncated to whole pixels.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer){
        boolean touchDown= super.touchDown(x, y,pointer);
        // Ignore presses on transparent parts of the background
        if(touchDown && isPressed && isTransparent((int)x, (int)y)){
            isPressed=false;
            touchDown = false;
        }
        return touchDown;
    }
    
    /**
     * Without a background asset, no point counts as transparent.
     */
    public boolean isTransparent(int x, int y)
    {  
            return backgroundAsset == null ? false : backgroundAsset.getAsset().isTransparent(x,y);
    }
    
    public IClickListener getListener() {
        return listener;
    }
    
    /**
     * The outgoing listener is told it lost focus before it is dropped.
     */
    public void removeListener() {
        if (listener != null) {
            listener.unfocus();
        }
        listener = null;
    }
    
    /**
     * Setting the same listener again does nothing. Otherwise the old listener loses focus and the
     * new one gains it.
     */
    public void setListener(IClickListener listener) {
        if (this.listener != listener) {
            removeListener();
            this.listener = listener;
            this.listener.focus();
        }
    }

    /**
     * Zero offsets keep the image still while pressed. Registering under the widget name lets
     * getCell, showButton and the other name-based methods find the button. The cell takes the
     * size of the up asset.
     */
    public Cell<Button> addImageButton(UiAsset upButtonAsset, UiAsset downButtonAsset, WidgetId widgetId) {
        ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.up = upButtonAsset.getPatch();
        imageButtonStyle.down = downButtonAsset.getPatch();
        imageButtonStyle.checked = null;
        imageButtonStyle.pressedOffsetX = 0;
        imageButtonStyle.pressedOffsetY = 0;
        imageButtonStyle.unpressedOffsetX = 0;
        imageButtonStyle.unpressedOffsetY = 0;
        ImageButton button = new ImageButton(imageButtonStyle, widgetId.getName());
        button.setClickListener(this);
        register(widgetId.getName(), button);
        setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset());
        return this.add(button).width(upButtonAsset.getWidth()).height(upButtonAsset.getHeight());
    }
    
    /**
     * Same as addImageButton but with a checked image; all three textures must load before the
     * container draws.
     */
    public Cell<Button> addDImageButton(UiAsset upButtonAsset, UiAsset downButtonAsset, UiAsset checkedButtonAsset ,WidgetId widgetId) {
        ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.up = upButtonAsset.getPatch();
        imageButtonStyle.down = downButtonAsset.getPatch();
        imageButtonStyle.checked = checkedButtonAsset.getPatch();
        imageButtonStyle.pressedOffsetX = 0;
        imageButtonStyle.pressedOffsetY = 0;
        imageButtonStyle.unpressedOffsetX = 0;
        imageButtonStyle.unpressedOffsetY = 0;
        DImageButton button = new DImageButton(imageButtonStyle, widgetId.getName());
        button.setClickListener(this);
        register(widgetId.getName(), button);
        setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset(), checkedButtonAsset.getAsset());
        return this.add(button).width(upButtonAsset.getWidth()).height(upButtonAsset.getHeight());
    }
    
    
    /**
     * Goes through the add override, so the cell gets the image's size and its texture is
     * registered.
     */
    public Cell<TextureAssetImage> addImage(UiAsset imageAsset) {
        TextureAssetImage image = new TextureAssetImage(imageAsset.getAsset());
        return this.add(image);        
    }
    
    /**
     * The nested Container registers its own background texture and holds its own drawing until
     * that texture loads.
     */
    public Cell<Table> addTextImage(UiAsset imageAsset,String text,Label.LabelStyle style) {
        Container table = new Container(imageAsset);
        Label label = new CustomLabel(text, style);
        table.add(label).center().expand();
        return this.add(table);
    }
    
    
    /**
     * Expects the layout built by addTextImage, where the label is the nested table's first actor.
     */
    public Cell<Table> changeTextInTextImage(Cell<Table> cell,String newText){
        Label label = (Label)cell.getWidget().getActors().get(0);
        label.setText(newText);
        return cell;
    }
    
    /**
     * Uses one asset for both up and down, and the overload below then reuses up as checked.
     */
    public Cell<Button> addTextButton(UiAsset buttonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle style, boolean translate) {
            return addTextButton(buttonAsset, buttonAsset, widgetId, buttonLabel, style, translate);
    }

    public Cell<Button> addTextButton(UiAsset upButtonAsset, UiAsset downButtonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle style, boolean translate) {
        return addTextButton(upButtonAsset, downButtonAsset, upButtonAsset, widgetId, buttonLabel, style, translate);
    }
    
    /**
     * The patches are set on the copy returned by cloneTextButtonStyle, not on passedStyle. Only
     * the up and down textures are registered; the icon asset is not added to the required list.
     */
    public Cell<Button> addIconButton(UiAsset upButtonAsset, UiAsset downButtonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle passedStyle, UiAsset iconAsset, float iconScaleX, float iconScaleY) {
        TextButton.TextButtonStyle style = UiUtility.cloneTextButtonStyle(passedStyle);
        style.up = upButtonAsset.getPatch();
        style.down = downButtonAsset.getPatch();
        TextButton button = new IconButton(buttonLabel, style, widgetId.getName(), iconAsset, iconScaleX, iconScaleY);
        button.setClickListener(this);
        register(widgetId.getName(), button);
        setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset());
        return this.add(button).width(upButtonAsset.getWidth()).height(upButtonAsset.getHeight());
    }

    public Cell<Button> addTextButton(UiAsset upButtonAsset, UiAsset downButtonAsset, UiAsset checkedButtonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle passedStyle, boolean translate) {
        TextButton.TextButtonStyle style = UiUtility.cloneTextButtonStyle(passedStyle);
        style.up = upButtonAsset.getPatch();
        style.down = downButtonAsset.getPatch();
        style.checked = checkedButtonAsset.getPatch();
        // When translate is true, the label is looked up through IntlTranslation; otherwise the
        // text is used as given.
        final String s = translate ? IntlTranslation.getTranslation(buttonLabel) : buttonLabel;
        TextButton button = new TextButton(s, style, widgetId.getName());
        button.setClickListener(this);
        register(widgetId.getName(), button);
        setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset(), checkedButtonAsset.getAsset());
        return this.add(button).width(upButtonAsset.getWidth()).height(upButtonAsset.getHeight());
    }
    
    /**
     * Changes the button's existing style object in place and keeps the cell size. The old
     * textures stay in the required list, and the new ones force a fresh layout pass.
     */
    public Cell<Button> updateTextButton(Cell<Button> cell, UiAsset upButtonAsset, UiAsset downButtonAsset, UiAsset checkedButtonAsset, String buttonLabel) {
        TextButton button = (TextButton)cell.getWidget();
        button.setText(buttonLabel);
        button.getStyle().up = upButtonAsset.getPatch();
        button.getStyle().down = downButtonAsset.getPatch();
        button.getStyle().checked = checkedButtonAsset.getPatch();
        setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset(), checkedButtonAsset.getAsset());
        return cell;
    }
    
    public Cell<Button> addImageTextButton(UiAsset upButtonAsset, UiAsset downButtonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle style, Image image) {
        return addImageTextButton(upButtonAsset, downButtonAsset, upButtonAsset, widgetId, buttonLabel, style, image);
    }
    
    public Cell<Button> addImageTextButton(UiAsset upButtonAsset, UiAsset downButtonAsset,UiAsset checkedButtonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle passedStyle, Image image) {
        TextButton.TextButtonStyle style = UiUtility.cloneTextButtonStyle(passedStyle);
        style.up = upButtonAsset.getPatch();
        style.down = downButtonAsset.getPatch();
        style.checked = checkedButtonAsset.getPatch();
        TextButton button = new TextButton(buttonLabel, style, widgetId.getName());
        button.setClickListener(this);
        register(widgetId.getName(), button);
        if (image != null) {
            // The image is placed from the button's current size; for example, an 80 by 60 button
            // puts it at x 60, y -50, which is three quarters across and below the bottom edge.
            image.x = button.width - button.width / 4f;
            image.y =  -button.height + button.height / 6f;
            button.addActor(image);
        }
        setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset(), checkedButtonAsset.getAsset());
        return this.add(button).width(upButtonAsset.getWidth()).height(upButtonAsset.getHeight());
    }
    
    /**
     * The translate flag is passed to CustomLabel, and this overload does not register the label
     * under a widget name.
     */
    public Cell<CustomLabel> addCustomLabel(String labelText, Label.LabelStyle labelStyle, boolean translate) {
        CustomLabel label = new CustomLabel(labelText, labelStyle, translate);
        label.setAlignment(4);
        return this.add(label);
    }
    
    /**
     * Clicks on this label go to the given listener directly, not through this container's
     * click().
     */
    public Cell<Label> addClickLabel(String labelText, Label.LabelStyle labelStyle, WidgetId widgetId, IClickListener listener) {
        ClickLabel label = new ClickLabel(labelText, labelStyle, widgetId.getName());
        label.setAlignment(4);
        label.setListener(listener);
        return this.add(label);
    }
    
    public Cell<Label> addCustomLabel(String labelText, Label.LabelStyle labelStyle, WidgetId widgetId, boolean translate) {
        CustomLabel label = new CustomLabel(labelText, labelStyle, widgetId.getName(), translate);
        register (widgetId.getName(), label);
        return this.add(label);
    }
    
    /**
     * Looks up both cells by name. Ignored cells take no space in the layout, so the hidden button
     * gives its space up and the shown one gets it back.
     */
    public void shuffleButtons(String showButtonName, String hideButtonName) {
        Cell showCell = this.getCell(showButtonName);
        if (showCell != null) {
            Button button = (Button)showCell.getWidget();
            button.visible = true;
            button.touchable = true;
            showCell.ignore(Boolean.valueOf(false));
        }
        Cell hideCell = this.getCell(hideButtonName);
        if (hideCell != null) {
            Button button = (Button)hideCell.getWidget();
            button.visible = false;
            button.touchable = false;
            hideCell.ignore(Boolean.valueOf(true));
        }
        this.invalidate();
    }
    
    /**
     * Returns true only when the button was hidden and is now shown. It returns false if the
     * button is already visible or no cell has that name.
     */
    public boolean showButton(WidgetId buttonWidgetId) {
        Cell cell = getCell(buttonWidgetId);
        if (cell != null) {
            Button button = (Button) cell.getWidget();
            if (!button.visible) {
                button.visible = true;
                button.touchable = true;
                cell.ignore(Boolean.valueOf(false));
                this.invalidate();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true only when a visible button was actually hidden.
     */
    public boolean hideButton(WidgetId buttonWidgetId) {
        Cell cell = getCell(buttonWidgetId);
        if (cell != null) {
            Button button = (Button) cell.getWidget();
            if (button.visible) {
                button.visible = false;
                button.touchable = false;
                cell.ignore();
                this.invalidate();
                return true;
            }
        }
        return false;
    }
    
    public Cell getCell(WidgetId widgetId) {
        return getCell(widgetId.getName());
    }
    
    /**
     * The button stops taking input and fades to 30% opacity; enableButton restores input and full
     * opacity.
     */
    public void disableButton(WidgetId buttonWidgetId) {
        Cell cell = getCell(buttonWidgetId);
        if (cell != null) {
            Button button = (Button) cell.getWidget();
            button.touchable = false;
            button.action(FadeTo.$(0.3f, 0.05f));
        }
    }

    public void enableButton(WidgetId buttonWidgetId) {
        Cell cell = getCell(buttonWidgetId);
        if (cell != null) {
            Button button = (Button) cell.getWidget();
            button.touchable = true;
            button.action(FadeIn.$(0.05f));
        }
    }

    /**
     * The anchor point is computed on the UI stage from the source actor and the chosen side, and
     * this container is then placed against it.
     */
    public void attach(Actor source, RelativePosition position) {
        Vector2 point = KiwiGame.uiStage.toStageCoordinates(source, position);
        setRelativePosition(point, position);
    }
    
    /**
     * With a 200 by 100 container and the point (50,300): RIGHTCENTER gives (50,250), LEFTCENTER
     * gives (-150,250), BOTTOMCENTER gives (-50,200), and the default gives (-50,300), centered
     * horizontally with its bottom edge at the point.
     */
    private void setRelativePosition(Vector2 point, RelativePosition position) {
        switch (position) {
            case RIGHTCENTER:
                x = point.x;  
                y = point.y - height/2;
                break;
            case LEFTCENTER:
                x = point.x - width;  
                y = point.y - height/2;
                break;
            case BOTTOMCENTER:
                x = point.x - width/2;
                y = point.y - height;
                break;
            default:
                x = point.x - width/2;  
                y = point.y;
                break;
        }
    }
    
    /**
     * Registers the texture of every TextureAssetImage among the direct actors and, through
     * addGroupAssets, inside every nested group at any depth.
     */
    public void setAllInitialRequiredImages() {
        List<Actor> actors = this.getActors();
        Iterator<Actor> actorIterator = actors.iterator();
        while (actorIterator.hasNext()) {
            Actor actor = actorIterator.next();
            if (actor instanceof TextureAssetImage) {
                setRequiredAsset(((TextureAssetImage)actor).getAsset());
            }
        }
        List<Group> childGroups = this.getGroups();
        Iterator<Group> groupIterator = childGroups.iterator();
        while (groupIterator.hasNext()) {
            Group group = groupIterator.next();
            addGroupAssets(group);
        }
    }
    
    /**
     * The image's texture is registered before the actor is attached, so the container will not
     * draw it until it loads.
     */
    @Override
    public void addActor(Actor actor) {
        if (actor instanceof TextureAssetImage) {
            setRequiredAsset(((TextureAssetImage)actor).getAsset());
        }
        super.addActor(actor);
    }
    
    /**
     * Fixes an image's cell to the image's current size, truncated to whole pixels, and registers
     * its texture.
     */
    @Override
    public Cell add(Actor actor) {
        Cell cell = super.add(actor);
        if (actor instanceof TextureAssetImage) {
            cell.height((int)actor.height);
            cell.width((int)actor.width);
            setRequiredAsset(((TextureAssetImage)actor).getAsset());
        }
        return cell;
    }
    
    /**
     * For example, a 64 by 32 image at scale 1.5 and 0.5 gets a 96 by 16 cell.
     */
    public Cell add(TextureAssetImage image,float scaleX, float scaleY ){
    	Cell cell = add(image);
    	return cell.size((int)(image.width * scaleX),(int)(image.height * scaleY));	
    }
    
    /**
     * Recurses into child groups so that deeply nested images are also waited for.
     */
    private void addGroupAssets(Group group) {
        List<Actor> actors = group.getActors();
        Iterator<Actor> actorIterator = actors.iterator();
        while (actorIterator.hasNext()) {
            Actor actor = actorIterator.next();
            if (actor instanceof TextureAssetImage) {
                setRequiredAsset(((TextureAssetImage)actor).getAsset());
            }
            if (actor instanceof Group) {
                addGroupAssets((Group)actor);
            }
        }
    }

    
    public Cell<Image> addScaledImage(UiAsset asset, float scale) {
        TextureAssetImage image = new TextureAssetImage(asset);
        return this.add(image).size((int)(image.width*scale), (int)(image.height*scale));
    }

    public void lazyInitialize() {
        // Default do nothing
    }
    
    protected WidgetId widgetId;
    private IClickListener tapListener = null;
    /**
     * Clears the click listener without telling it it lost focus, so click() stops reporting and
     * taps go only to the tap listener.
     */
    public void setTapListener(IClickListener _tapListener) {
        this.listener = null;
        this.tapListener = _tapListener;
    }
    /**
     * Reports this container's own widget id, whatever the tap count.
     */
    public void tap(int count) {
        tapListener.click(widgetId);
    }
    
    public void refreshBeforeUse() {
        
    }
    
    private IClickListener listener = null;
    protected boolean hidden = false;
    
    /**
     * Textures that must all be loaded or failed before drawing; setRequiredAsset keeps each one
     * at most once.
     */
    private List<GameAssetManager.TextureAsset> requiredAssets = new ArrayList<GameAssetManager.TextureAsset>();
    /**
     * Public and cleared by every act(), clear() and asset registration; checkRequiredAssets is
     * the only place that sets them true.
     */
    public boolean assetsLoaded = false;
    public boolean layoutDoneWithAssetsLoaded = false;
    private UiAsset backgroundAsset;
    /**
     * These gesture callbacks never consume the gesture, so the input keeps passing through.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer) {
        return false;
    }
    @Override
    public boolean tap(int x, int y, int count) {
        return false;
    }
    @Override
    public boolean longPress(int x, int y) {
        return false;
    }
    /**
     * The velocities go to the fling listener if one is set, but the gesture is still not
     * consumed.
     */
    @Override
    public boolean fling(float velocityX, float velocityY) {
        if (flingListener != null) {
            flingListener.fling(velocityX, velocityY);
        }
        return false;
    }
    @Override
    public boolean pan(int x, int y, int deltaX, int deltaY) {
        return false;
    }
    @Override
    public boolean zoom(float originalDistance, float currentDistance) {
        return false;
    }
    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
        return false;
    }
    /**
     * After the table's own handling, the release is also sent to the gesture detector as button
     * 0, which lets it complete fling detection.
     */
    @Override
    public void touchUp(float x, float y, int pointer) {
        super.touchUp (x, y, pointer);
        if(gestureDetector != null){
            gestureDetector.touchUp((int)x, (int)y, pointer, 0);
        }
    }
    /**
     * Only the gesture detector sees drags here; the table's own drag handling is not called.
     */
    @Override
    public void touchDragged(float x, float y, int pointer){
        if(gestureDetector != null){
            gestureDetector.touchDragged((int)x, (int)y, pointer);
        }
    }
}
