/*
 * Darkens images by scaling each pixel's red, green and blue by a 0–100 percentage and leaving
 * alpha untouched; the filter works per colour value, so index-colour palettes can be filtered.
 */
package gov.nasa.giss.rbs.graphics;

import java.awt.image.RGBImageFilter;

public class BlackFilter extends RGBImageFilter {
    private int howDark = 50;

    public BlackFilter() {
        canFilterIndexColorModel = true;
    }

    public BlackFilter(int darkSetting) {
        canFilterIndexColorModel = true;
        if (darkSetting < 0) {
            howDark = 0;
        } else if (darkSetting > 100) {
            howDark = 100;
        } else {
            howDark = darkSetting;
        }
    }

    public int filterRGB(int x, int y, int rgb) {
        int a = rgb & 0xff000000;
        // Each channel is scaled in place, then re-masked to drop bits pushed into the channel
        // below: at 50, red 0xC8 becomes 0x64.
        int r = (rgb & 0x00ff0000) * howDark/100 & 0x00ff0000;
        int g = (rgb & 0x0000ff00) * howDark/100 & 0x0000ff00;
        int b = (rgb & 0x000000ff) * howDark/100 & 0x000000ff;
        return (a | r | g | b);
    }
}
