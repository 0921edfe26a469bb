/*
 * Button variants; ITXButton maps each one to its own CSS style class.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.button;

public enum ButtonType {
    DEFAULT, LINE, STANDALONE
}
