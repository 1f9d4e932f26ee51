package com.galvimex.beinmaster.bo;

/**
 * One arc of a pie: its label, its share and its colour.
 */
public class ArcValue {
    public final String label;
    public final float value;
    public final int color;

    public ArcValue(final String label, final float value, final int color) {
        this.label = label;
        this.value = value;
        this.color = color;
    }
}
