package com.quaravo.aqsw.libjfxcomponents.base.image.builder;

import javafx.scene.image.Image;

final class ClasspathImageBuilder implements ImageBuilder {

    private final static ImageBuilder INSTANCE = new ClasspathImageBuilder();

    @Override
    public Image build(String uri) {
        // Resolved relative to this class's package unless uri starts with '/'. A missing resource
        // gives a null stream.
        return new javafx.scene.image.Image(getClass().getResourceAsStream(uri));
    }

    public static ImageBuilder getInstance() {
        return INSTANCE;
    }

}
