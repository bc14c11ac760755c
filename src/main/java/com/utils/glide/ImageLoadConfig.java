/*
 * Holds per-load options that GlideMgtUtil reads directly through package-private fields: memory
 * and disk caching, placeholder and error images, decode size, blur and corner radius. A Builder
 * fills one config object, and build hands out that same object, so setters called after build
 * still change it. parseBuilder starts a new builder from a field-by-field copy, so a shared base
 * such as GlideMgtUtil.defConfig is left untouched.
 */
package com.utils.glide;

/** Options for one image load through GlideMgtUtil. Made with parseBuilder(base)...build(). */
public class ImageLoadConfig {

    /** SOURCE keeps the downloaded bytes on disk; NONE fetches every time. */
    public enum DiskCache { NONE, SOURCE }

    /** The size, in px, the image is decoded down to (keeping its aspect ratio). */
    public static class OverrideSize {
        final int width;
        final int height;

        public OverrideSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    boolean skipMemoryCache;
    int placeHolderResId;
    int errorResId;
    /**
     * Defaults to NONE, so the bytes are fetched over HTTP again unless a caller asks for SOURCE.
     */
    DiskCache diskCache = DiskCache.NONE;
    /**
     * Null means the image is decoded at full size; the size is also part of the memory-cache key.
     */
    OverrideSize size;
    boolean blur;
    /**
     * Zero or less means square corners.
     */
    int radius;

    /** A builder that starts from a copy of base. */
    public static Builder parseBuilder(ImageLoadConfig base) {
        Builder builder = new Builder();
        ImageLoadConfig c = builder.config;
        c.skipMemoryCache = base.skipMemoryCache;
        c.placeHolderResId = base.placeHolderResId;
        c.errorResId = base.errorResId;
        c.diskCache = base.diskCache;
        // The size object is shared, not copied; its fields are final, so sharing it cannot change
        // the base.
        c.size = base.size;
        c.blur = base.blur;
        c.radius = base.radius;
        return builder;
    }

    public static class Builder {
        private final ImageLoadConfig config = new ImageLoadConfig();

        public Builder setSkipMemoryCache(boolean skip) {
            config.skipMemoryCache = skip;
            return this;
        }

        /** Images always load as bitmaps here, so this changes nothing. */
        public Builder setAsBitmap(boolean asBitmap) {
            return this;
        }

        public Builder setPlaceHolderResId(int resId) {
            config.placeHolderResId = resId;
            return this;
        }

        public Builder setErrorResId(int resId) {
            config.errorResId = resId;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCache diskCache) {
            config.diskCache = diskCache;
            return this;
        }

        public Builder setSize(OverrideSize size) {
            config.size = size;
            return this;
        }

        public Builder setBlur(boolean blur) {
            config.blur = blur;
            return this;
        }

        /** Corner radius in px. */
        public Builder setRadius(int radius) {
            config.radius = radius;
            return this;
        }

        public ImageLoadConfig build() {
            return config;
        }
    }
}
