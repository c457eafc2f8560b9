/*
 * Stand-in for the FilterAdjuster of an outside editor library that no registry serves: maps a 0..100
 * percentage onto the strength of a GPUImage filter (the intensity of a lookup filter).
 */
package com.all.Custom;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

public class FilterAdjuster {
    private final GPUImageFilter filter;

    public FilterAdjuster(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void adjust(int percent) {
        if (filter instanceof GPUImageLookupFilter) {
            ((GPUImageLookupFilter) filter).setIntensity(percent / 100f);
        }
    }
}
