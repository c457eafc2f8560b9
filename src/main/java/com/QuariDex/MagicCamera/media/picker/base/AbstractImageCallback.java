package com.QuariDex.MagicCamera.media.picker.base;

import java.io.File;
import java.util.List;

/**
 * Receives the outcome of a pick started through {@link PickerHelper}; type is the value the pick
 * was started with.
 */
public abstract class AbstractImageCallback {

    /**
     * PickerHelper always passes a list holding exactly one file.
     */
    public abstract void onFilesPicked(List<File> files, PickerHelper.PickerSource source, int type);

    /**
     * Does nothing by default. Override to react.
     */
    public void onError(Exception error, PickerHelper.PickerSource source, int type) {
    }

    public void onCancelled(PickerHelper.PickerSource source, int type) {
    }
}
