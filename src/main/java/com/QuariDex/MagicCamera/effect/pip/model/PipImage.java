package com.QuariDex.MagicCamera.effect.pip.model;

import java.io.Serializable;

/**
 * One downloadable PIP: name is its sample (preview) url, thumbUrl the mask image and originalUrl the
 * frame image. Serializable so it can sit in fragment arguments and in the Paper history.
 */
public class PipImage implements Serializable {
    /**
     * The field names do not match their contents: name is the sample url, thumbUrl the mask and
     * originalUrl the frame.
     */
    String name;
    String thumbUrl;
    String originalUrl;

    /**
     * The order is sample url, mask url, frame url.
     */
    public PipImage(String name, String thumbUrl, String originalUrl) {
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.originalUrl = originalUrl;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }
}
