/*
 * Turns an array of text lines into an ordered list of ColorSteps that PatternRunner replays in
 * order. It is built once per pattern by PoliceLightActivity from string resources.
 */
package com.dalbetec.mytorch.policelight;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

public class LightPattern implements Serializable {
    ArrayList steps = new ArrayList();
    String name;

    public LightPattern(String name, String[] lines) {
        this.name = name;
        parseSteps(lines);
    }

    // each line has the form "<color>-<duration in ms>"
    private void parseSteps(String[] lines) {
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // For example, "#0000FF-200" gives Color.parseColor("#0000FF") and 200 ms. A line
            // without '-' fails on parts[1], and a bad number or color throws from parseLong or
            // parseColor, so the constructor fails.
            String[] parts = line.split("-");
            long duration = Long.parseLong(parts[1]);
            int color = Color.parseColor(parts[0]);
            addStep(color, duration);
        }

    }

    public ArrayList getSteps() {
        return steps;
    }

    public void addStep(int color, long duration) {
        ColorStep step = new ColorStep(color, duration);
        steps.add(step);
    }
}
