// Stand-in for PictureSelector's entry point (not served by any registry): hands picking to the system content picker.
package com.luck.picture.lib;

import android.support.v4.app.Fragment;

public final class PictureSelector {
    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    /**
     * @param mimeType a value from {@link com.luck.picture.lib.config.PictureMimeType}
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(fragment, mimeType);
    }
}
