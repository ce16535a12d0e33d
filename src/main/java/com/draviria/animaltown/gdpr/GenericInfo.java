/*
 * Callback run on OK; confirmation popups given one drop their cancel button.
 */
package com.draviria.animaltown.gdpr;

public interface GenericInfo {
	public void onConfirm();

}
