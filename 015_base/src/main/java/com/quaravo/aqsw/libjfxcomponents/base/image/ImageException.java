/*
 * Unchecked exception for a failed image build that also records the URI being loaded, so a
 * handler can tell which image failed.
 */
package com.quaravo.aqsw.libjfxcomponents.base.image;

public class ImageException extends RuntimeException {

    private static final long serialVersionUID = -4656296239255546438L;

    private final String imageUri;

    public ImageException(String imageUri, String message, Throwable cause) {
        super(message, cause);
        this.imageUri = imageUri;
    }

    public String getImageUri() {
        return imageUri;
    }

}
