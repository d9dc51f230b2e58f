/*
 * Holds one slice of the donut chart: its colour, value, label colour, label text and whether it
 * is drawn as selected.
 */
package com.mireto.common.model;

/**
 * One slice of the donut chart.
 */
public class JerryChartInfo {

    public int color;
    public int value;
    public int textColor;
    public boolean select;
    public String label;

    public JerryChartInfo(int color, int value, int textColor, boolean select, String label) {
        this.color = color;
        this.value = value;
        this.textColor = textColor;
        this.select = select;
        this.label = label;
    }
}
