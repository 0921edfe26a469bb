/*
 * Kinds of image source for which ImageBuilderFactory hands out a builder.
 */
package com.quaravo.aqsw.libjfxcomponents.base.image.builder;

public enum ImageBuilderType {

    CLASSPATH, URL;

}
