/*
 * Checks that floating text is pulled back inside an 800x480 viewport by the no-argument
 * setPosition. It also checks that a custom animation removes the text from its parent when it
 * ends, and that the next getFloatingText call hands back that same instance. A font with no
 * glyphs and no texture keeps measuring and drawing out of the way.
 */
package com.draviria.core.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.core.CoreTestGame;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

public class FloatingTextTest {

	private Label.LabelStyle style;

	@Before
	public void setUp() {
		CoreTestGame.install(Map.of("getUIViewPortWidth", args -> 800f, "getUIViewPortHeight", args -> 480f));
		// A font with no glyphs and no texture: the label measures nothing and draws nothing.
		style = new Label.LabelStyle(new BitmapFont(new BitmapFont.BitmapFontData(), new TextureRegion(), false), Color.WHITE);
	}

	@Test
	public void textIsKeptOnScreenWithoutSnappingToTheEdge() {
		FloatingText text = FloatingText.getFloatingText(style, "+5", 0, FloatingText.AnimationType.FADING);
		text.setSize(100, 40);
		text.setPosition(60, 20);
		text.setPosition();
		// Already inside: 60 + 100 fits in 800 and 20 + 40 fits in 480, so nothing moves.
		assertEquals(60, text.getX(), 0);
		assertEquals(20, text.getY(), 0);
		// both edges are corrected in one call
		text.setPosition(-10, 900);
		text.setPosition();
		// x of -10 is raised to 0. y of 900 is lowered to 480 - 40 = 440, the top edge minus the
		// height.
		assertEquals(0, text.getX(), 0);
		assertEquals(440, text.getY(), 0);
	}

	@Test
	public void customAnimationLeavesTheStageWhenDone() {
		Group parent = new Group();
		FloatingText text = FloatingText.getFloatingText(style, "+5", 0, FloatingText.AnimationType.CUSTOM_ANIMATON);
		text.setCustomAnimation(Actions.alpha(0f, 1f));
		parent.addActor(text);
		text.startAnimation();
		// Three frames of 0.6s add up to 1.8s, past the end of the 1s fade.
		for (int frame = 0; frame < 3; frame++) text.act(0.6f);
		assertNull(text.getParent());
		// Once the text has left its parent, the next request returns the same object, even with
		// different text and a different type.
		assertSame(text, FloatingText.getFloatingText(style, "+1", 0, FloatingText.AnimationType.FADING));
	}
}
