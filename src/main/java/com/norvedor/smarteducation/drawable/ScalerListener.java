/*
 * A single callback that receives a horizontal scale value.
 */
package com.norvedor.smarteducation.drawable;

public interface ScalerListener {
    void onScaleChange(float scaleX);
}
