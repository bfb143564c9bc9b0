package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

/**
 * Centre of a game tip as fractions x and y of the root's width and height.
 */
public class GamePositionBean {

    private float x;

    private float y;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
