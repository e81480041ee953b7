package com.project.jjan.batterydisplay.data;

/**
 * One colour stop: the colour used up to a battery percent.
 */
public class ColorData {
    private int percent;
    private int color;

    public ColorData(int percent, int color) {
        this.percent = percent;
        this.color = color;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
