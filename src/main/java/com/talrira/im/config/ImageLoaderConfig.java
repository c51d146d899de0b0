/*
 * Lazily builds one shared set of display options for the Rong image loader. It shows a loading
 * drawable, falls back to the default avatar for empty or failed URIs, waits 200 ms before
 * loading, caches in memory and on disk, downsamples by powers of two and decodes to ARGB_8888.
 */
package com.talrira.im.config;

import android.graphics.Bitmap;

import com.talrira.im.R;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.assist.ImageScaleType;

/**
 * universal-image-loader 配置 Class
 */
public class ImageLoaderConfig {
    /**
     * Built on the first call and then returned to every caller, so each change here affects all
     * images shown with the defaults.
     */
    private static DisplayImageOptions options = null;

    public static DisplayImageOptions defaultOptions() {
        if (options == null) {
            options =
                    new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.rc_loading)
                            .showImageForEmptyUri(R.drawable.default_useravatar)
                            .showImageOnFail(R.drawable.default_useravatar)
                            .resetViewBeforeLoading(false)
                            .delayBeforeLoading(200)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .build();
        }
        return options;
    }
}
