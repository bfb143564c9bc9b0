package com.lorlabex.tools;

/**
 * Views sized against a design resolution: sizes in design units are multiplied by the scale.
 */
public interface ICalRealScale {
    float calculateScale();

    float currentScale();

    int realSize(float originalSize);

    float realSizeF(float originalSize);
}
