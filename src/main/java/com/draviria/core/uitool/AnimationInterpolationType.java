/*
 * Pairs each shared libGDX Interpolation instance with an enum constant named like its field, so
 * an easing can be stored by name and found again. Lookup works both ways: getInterpolation goes
 * from a constant to its instance, and getType goes from an instance back to a constant by
 * identity.
 */
package com.draviria.core.uitool;

import com.badlogic.gdx.math.Interpolation;

/**
 * The libGDX interpolations by name, so that an animation can be written out as source text.
 * none stands for no interpolation.
 */
public enum AnimationInterpolationType {
	/**
	 * Holds null, so getInterpolation on none returns null and callers have to treat that as no
	 * easing.
	 */
	none(null),
	linear(Interpolation.linear),
	fade(Interpolation.fade),
	pow2(Interpolation.pow2),
	pow2In(Interpolation.pow2In),
	pow2Out(Interpolation.pow2Out),
	pow3(Interpolation.pow3),
	pow3In(Interpolation.pow3In),
	pow3Out(Interpolation.pow3Out),
	pow4(Interpolation.pow4),
	pow4In(Interpolation.pow4In),
	pow4Out(Interpolation.pow4Out),
	pow5(Interpolation.pow5),
	pow5In(Interpolation.pow5In),
	pow5Out(Interpolation.pow5Out),
	sine(Interpolation.sine),
	sineIn(Interpolation.sineIn),
	sineOut(Interpolation.sineOut),
	exp10(Interpolation.exp10),
	exp10In(Interpolation.exp10In),
	exp10Out(Interpolation.exp10Out),
	exp5(Interpolation.exp5),
	exp5In(Interpolation.exp5In),
	exp5Out(Interpolation.exp5Out),
	circle(Interpolation.circle),
	circleIn(Interpolation.circleIn),
	circleOut(Interpolation.circleOut),
	elastic(Interpolation.elastic),
	elasticIn(Interpolation.elasticIn),
	elasticOut(Interpolation.elasticOut),
	swing(Interpolation.swing),
	swingIn(Interpolation.swingIn),
	swingOut(Interpolation.swingOut),
	bounce(Interpolation.bounce),
	bounceIn(Interpolation.bounceIn),
	bounceOut(Interpolation.bounceOut);

	private final Interpolation interpolation;

	AnimationInterpolationType(Interpolation interpolation) {
		this.interpolation = interpolation;
	}

	public Interpolation getInterpolation() {
		return interpolation;
	}

	/**
	 * An interpolation that is not one of libGDX's shared instances gives none.
	 */
	public static AnimationInterpolationType getType(Interpolation interpolation) {
		// The lookup compares references rather than using equals, so a separately built
		// Interpolation with the same curve still gives none. The first match in declaration order
		// wins, and a null argument matches none itself.
		for (AnimationInterpolationType type : values()) {
			if (type.interpolation == interpolation) {
				return type;
			}
		}
		return none;
	}
}
