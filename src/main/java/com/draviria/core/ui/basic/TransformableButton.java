/*
 * A TransformableTable around a scene2d Button that takes its locked and pressed state from the
 * button, so click effects are skipped while the button is disabled. disable and enable switch the
 * button's disabled flag and tint. Custom disabling buttons change their own look through
 * setDisabled, while plain buttons are tinted here. They also recolour every other child of the
 * wrapper table and switch touch on the wrapper itself.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.core.ui.view.button.ButtonDisablingComponent;
import com.draviria.core.ui.view.button.CustomDisablingImageButton;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.utility.Size;

public class TransformableButton extends TransformableTable<Button>{
	public TransformableButton(Button button) {
		super(button);
	}
	public TransformableButton(Button button, Size size){
		super(button,size);
	}
	
	public TransformableButton(Button button, IClickEffect provider) {
		super(button,provider);
	}
	
	public TransformableButton(Button button, Size size, IClickEffect effect) {
		super(button,size,effect);
	}
	
	public Button getButton(){
		return innerTable;
	}
	
	@Override
	protected boolean isLocked() {
		// Lets TransformableTable skip the down effect and resetActions while the button is
		// disabled.
		return innerTable.isDisabled();
	}
	
	@Override
	protected boolean isPressed() {
		return innerTable.isPressed();
	}
	
	public void disable(){
		if(getButton() instanceof CustomDisablingTextButton){
			((CustomDisablingTextButton)getButton()).setDisabled(true);
		}else if(getButton() instanceof CustomDisablingImageButton){
			((CustomDisablingImageButton)getButton()).setDisabled(true);
		}else{
			// Plain buttons get no disabled look of their own, so the tint is applied directly.
			getButton().setDisabled(true);
			getButton().setColor(ButtonDisablingComponent.DEFAULT_DISABLE_COLOR);
		}
		
		// The snapshot from begin keeps the loop steady if children change during it; each begin
		// needs the matching end.
		Actor[] children = getChildren().begin();
		int size = getChildren().size;
		for(int i = 0; i < size; ++i){
			// The inner button is skipped because its appearance was handled above. Calling
			// setColor on this table would only reach the button, because of the override in
			// TransformableTable.
			if(children[i] != innerTable){
				children[i].setColor(ButtonDisablingComponent.DEFAULT_DISABLE_COLOR);
			}
		}
		getChildren().end();
		// Turning off touch on the wrapper blocks input to the button and all the other children.
		setTouchable(Touchable.disabled);
	}
	
	public void enable(){
		if(getButton() instanceof CustomDisablingTextButton){
			((CustomDisablingTextButton)getButton()).setDisabled(false);
		}else if(getButton() instanceof CustomDisablingImageButton){
			((CustomDisablingImageButton)getButton()).setDisabled(false);
		}else{
			getButton().setDisabled(false);
			getButton().setColor(Color.WHITE);
		}
		
		Actor[] children = getChildren().begin();
		int size = getChildren().size;
		for(int i = 0; i < size; ++i){
			if(children[i] != innerTable){
				// Every other child is set back to white, whatever colour it had before it was
				// disabled.
				children[i].setColor(Color.WHITE);
			}
		}
		getChildren().end();
		setTouchable(Touchable.enabled);
	}

}
