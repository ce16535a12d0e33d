/*
 * Checks a shadowed timer label against a server clock stubbed at 100 and a translation stub that
 * prefixes each key with "T".
 */
package com.draviria.core.ui.view.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.core.CoreTestGame;

import org.junit.Test;

import java.util.Map;

public class TimerLabelTest {

	@Test
	public void shadowedTimerDrawsItsShadowAndKeepsTheCountdownText() {
		CoreTestGame.install(Map.of("getCurrentEpochTimeOnServer", args -> 100L, "getTranslation", args -> "T" + args[0]));
		Label.LabelStyle style = new Label.LabelStyle(new BitmapFont(new BitmapFont.BitmapFontData(), new TextureRegion(), false), Color.WHITE);
		// The timer ends at 130, which is 30 seconds after the stubbed now of 100. It renders as
		// minutes and seconds with the translated unit keys "m" and "s", giving " 00Tm 30Ts".
		TimerLabel timer = new TimerLabel(130, "", true, style, null, true);
		timer.act(0);
		assertTrue(timer.mDrawShadow);
		assertEquals(" 00Tm 30Ts", timer.getText().toString());
	}
}
