package com.talveren.bean;

/**
 * How a tile's shadow looks: its colour and blur radius in pixels (set in a chain).
 */
public class ShadowBean {
    private int shadowColor = 0x33000000;
    private float shadowRadius;

    public ShadowBean setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowBean setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }
}
