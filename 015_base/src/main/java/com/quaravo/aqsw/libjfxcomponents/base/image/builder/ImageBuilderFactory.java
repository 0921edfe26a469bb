/*
 * Maps each ImageBuilderType to the shared singleton builder for that kind of source, so callers
 * never construct builders themselves.
 */
package com.quaravo.aqsw.libjfxcomponents.base.image.builder;

public class ImageBuilderFactory {

    public static ImageBuilder getImageBuilder(ImageBuilderType imageBuilderType) {
        switch (imageBuilderType) {
            case CLASSPATH:
                return ClasspathImageBuilder.getInstance();
            case URL:
                return UrlImageBuilder.getInstance();
            // Reached only by a constant without a case above; a null type fails earlier with
            // NullPointerException from the switch.
            default:
                throw new IllegalArgumentException(String.format("Type '%s' not supported", imageBuilderType));
        }
    }

}
