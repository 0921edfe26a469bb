/*
 * Three size levels for application images, ordered from small to big.
 */
package com.quaravo.aqsw.framework.desktop.javafx.application.image;

public enum ApplicationImageSize {
	SMALL, MEDIUM, BIG
}
