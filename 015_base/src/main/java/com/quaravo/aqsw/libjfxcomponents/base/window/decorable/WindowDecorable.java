package com.quaravo.aqsw.libjfxcomponents.base.window.decorable;

/**
 * A window whose position, size and maximized state the window decorators change.
 */
public interface WindowDecorable {

	double getX();

	void setX(double x);

	double getY();

	void setY(double y);

	double getWidth();

	void setWidth(double width);

	double getHeight();

	void setHeight(double height);

	boolean isResizable();

	void setResizable(boolean resizable);

	boolean isMaximized();

	void setMaximized(boolean maximized);

	/**
	 * @return the maximum width; a value of -1 or less means no limit.
	 */
	double getMaxWidth();

	/**
	 * @return the maximum height; a value of -1 or less means no limit.
	 */
	double getMaxHeight();
}
