/*
 * Scrolls a VerticalContainer by one row per request, animated over a fixed duration. stepScrollUp
 * and stepScrollDown find the row at the top or bottom edge of the view. setScrollParamaters then
 * sets a velocity of row height divided by duration and arms scrollTimer. act moves scrollY by
 * velocity times delta each frame until the timer runs out and the direction returns to
 * SCROLL_NONE. A step request made while one is running is ignored. The constructor casts the
 * widget, so it must be a VerticalContainer.
 */
package com.draviria.core.ui.view.scrollpane;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.ui.basic.VerticalContainer;

public class StepScrollPane extends ScrollPane implements StepScrollListener {

    /**
     * The field is static, so the timed constructor and setStepScrollTimer change the step
     * duration for every StepScrollPane, not just this one.
     */
    private static float STEP_SCROLL_TIMER = 0.3f;

    private int stepLen = 20;

    enum ScrollState
    {
        SCROLL_DOWN,
        SCROLL_UP,
        SCROLL_NONE
    }

    private ScrollState scrollDirection = ScrollState.SCROLL_NONE;
    private float scrollTimer = 0f;
    private int stepScrollVelocity = 100;
    private VerticalContainer container;


    public StepScrollPane(Actor widget, String name) {
        super(widget);
        setName(name);
        container = (VerticalContainer) widget;
        // Touch events reach the children but not the pane itself.
        this.setTouchable(Touchable.childrenOnly);
    }

    public StepScrollPane(Actor widget, String name, float scrollTimer) {
        this(widget, name);
        STEP_SCROLL_TIMER = scrollTimer;
    }

    public void setStepScrollTimer(float ti) {
        this.STEP_SCROLL_TIMER = ti;
    }


    public VerticalContainer getWidget() {
        return container;
    }

    @Override
    public void act(float delta) {

        if(scrollTimer > 0){
            switch (scrollDirection){
                case SCROLL_DOWN:
                    setScrollY(this.getScrollY()- stepScrollVelocity*delta);
                    break;
                case SCROLL_UP:
                    setScrollY(this.getScrollY()+ stepScrollVelocity*delta);
                    break;
                default:
            }
            scrollTimer -= delta;
            // The last frame can overshoot the timer, so the distance moved is only approximately
            // velocity times duration.
            if(scrollTimer <= 0)scrollDirection = ScrollState.SCROLL_NONE;
        }
        super.act(delta);



    }

    @Override
    public void stepScrollUp() {
        if(scrollDirection != ScrollState.SCROLL_NONE) return;
        // Container height minus scrollY converts the scroll offset into the container's y-up
        // coordinates, placing y 10 units inside the top of the view. The row there sets the step
        // length.
        setScrollParamaters(container.getHeight() - this.getScrollY() - 10);
        scrollDirection = ScrollState.SCROLL_UP;
    }

    @Override
    public void stepScrollDown() {
        if(scrollDirection != ScrollState.SCROLL_NONE) return;
        // This picks y 10 units inside the bottom edge of the view, so the row there sets the step
        // length.
        setScrollParamaters(container.getHeight() - this.getScrollY() - this.getHeight() + 10);
        scrollDirection = ScrollState.SCROLL_DOWN;
    }

    private void setScrollParamaters(float y){
        int rowIndex = container.getRow(y);
        // Clamps to the last row when y falls beyond the final row.
        if(rowIndex >= container.getCells().size()) rowIndex = container.getCells().size()-1;
        stepLen = getCellVLength(container.getCells().get(rowIndex));
        float ti = STEP_SCROLL_TIMER;
        // Example: a 60-unit row with a 0.3 duration gives a velocity of 200 per second; the int
        // cast truncates any fraction.
        stepScrollVelocity = (int)(stepLen/ti);
        scrollTimer = ti;
    }

    private int getCellVLength(Cell cell){
        // Each padding is truncated separately before the sum is truncated.
        return (int)(cell.getWidgetHeight() + (int)cell.getPadBottom() + (int)cell.getPadTop());
    }

}
