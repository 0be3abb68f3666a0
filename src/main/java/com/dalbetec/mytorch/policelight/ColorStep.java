/*
 * One immutable step of a LightPattern: a color int and the number of milliseconds PatternRunner
 * sleeps while that color is shown.
 */
package com.dalbetec.mytorch.policelight;

public class ColorStep {
    private int color;
    private long duration;

    public ColorStep (int color, long duration)
    {
        this.color = color;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public int getColor() {
        return color;
    }

}
