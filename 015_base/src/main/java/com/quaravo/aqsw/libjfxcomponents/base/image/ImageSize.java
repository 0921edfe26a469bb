/*
 * Fixed set of named sizes, each carrying one integer value from 128 for HIGH_SIZE down to 16 for
 * TINY16_SIZE, read through getSize.
 */
package com.quaravo.aqsw.libjfxcomponents.base.image;

public enum ImageSize {

    HIGH_SIZE(128),
    BIG_SIZE(75),
    MEDIUM_SIZE(50),
    SMALL_SIZE(25),
    TINY_SIZE(20),
    TINY16_SIZE(16);

    int size;

    ImageSize(int size) {
        this.size = size;
    }


    public int getSize() {
        return this.size;
    }

}
