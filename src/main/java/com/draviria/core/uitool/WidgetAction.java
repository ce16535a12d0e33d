/*
 * Finds a named widget near the actor running this action and plays a named animation on it
 * through UICreatorMetaAction. The action finishes only when that animation's tail callback
 * reports completion. The search checks the actor itself, then its descendants, then siblings and
 * their descendants at each ancestor level going up. ExternalActionCallback is obtained from the
 * Actions pool and set as that tail; its act sets isExternalActionFinished. widgetName and
 * actionName must be set before the first act.
 */
package com.draviria.core.uitool;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.uitool.ui.UICreatorMetaAction;

public class WidgetAction extends Action {
  public String widgetName;
  public String actionName;

  private Actor widget;
  private Action externalAction;
  private boolean isExternalActionFinished = false;

  /**
   * Clears every field so a pooled instance starts a new lookup and animation.
   */
  @Override
  public void reset() {
    super.reset();
    widgetName = null;
    actionName = null;
    externalAction = null;
    widget = null;
    isExternalActionFinished = false;
  }

  /**
   * At each level, siblings are matched by name, then searched through their descendants, then the
   * parent's name is checked before recursing upward. Returns null once the root is passed.
   */
  private static Actor findInSibblings(Actor actor, String name) {
    Group parent = actor.getParent();
    if(parent != null) {
      Actor sibbling;
      Array<Actor> children = parent.getChildren();
      for(int i = 0; i < children.size; i ++) {
        sibbling = children.get(i);
        if(sibbling != actor) {
          if(name.equals(sibbling.getName())) {
            return sibbling;
          } else if(sibbling instanceof Group){
            Actor child = ((Group) sibbling).findActor(name);
            if(child != null) {
              return child;
            }
          }
        }
      }
      if(name.equals(parent.getName())) {
        return parent;
      }
      return findInSibblings(parent, name);
    }
    return null;
  }

  private static Actor findClosestActor(Actor actor, String name) {
    if(name.equals(actor.getName())) {
      return actor;
    } else {
      if(actor instanceof Group) {
        Actor child = ((Group) actor).findActor(name);
        if(child != null) {
          return child;
        }
      }
      return findInSibblings(actor, name);
    }
  }

  @Override
  public boolean act(float delta) {
    // The lookup repeats each frame until playAnimation returns an action.
    if(externalAction == null) {
      widget = findClosestActor(getActor(), widgetName);
      if (widget != null) {
        ExternalActionCallback callbackAction = Actions.action(ExternalActionCallback.class);
        callbackAction.widgetAction = this;
        externalAction = UICreatorMetaAction.playAnimation(widget,actionName, callbackAction);
      }
    }

    // If no widget is found, this returns true on the first act. Otherwise it keeps running until
    // the callback fires or the external action is detached from the widget.
    if(!isExternalActionFinished && widget != null && externalAction != null && externalAction.getActor() == widget)
      return false;
    else
      return true;
  }

  private static class ExternalActionCallback extends Action {

    private WidgetAction widgetAction;

    @Override
    public void reset() {
      super.reset();
      widgetAction = null;
    }

    /**
     * Returns true so the callback completes in the same frame it sets the flag.
     */
    @Override public boolean act(float delta) {
      if(widgetAction != null) {
        widgetAction.isExternalActionFinished = true;
      }
      return true;
    }
  }
}
