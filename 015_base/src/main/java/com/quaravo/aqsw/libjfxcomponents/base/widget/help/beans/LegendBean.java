/*
 * One legend row: an icon paired with its description text.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.help.beans;

import javafx.scene.image.Image;

public interface LegendBean {
    Image getIcon();
    String getDescription();
}
