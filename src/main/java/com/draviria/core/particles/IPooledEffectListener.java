package com.draviria.core.particles;

/**
 * Hears when a pooled effect starts and when it has ended and gone back to its pool.
 */
public interface IPooledEffectListener {

	public void onEffectStart();

	public void onEffectEnd();
}
