/*
 * Strategy that turns a URI string into a JavaFX Image; each implementation decides how the URI is
 * read.
 */
package com.quaravo.aqsw.libjfxcomponents.base.image.builder;

import javafx.scene.image.Image;

public interface ImageBuilder {

    Image build(String uri);

}
