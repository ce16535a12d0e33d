/*
 * Callbacks for a widget's single and double clicks and its focus changes.
 */
package com.draviria.core.ui.basic;

public interface IClickListener {

	public void click(IWidgetId widgetId);

	public void doubleClick(IWidgetId widgetId);

	public void focus();

	public void unfocus();
}
