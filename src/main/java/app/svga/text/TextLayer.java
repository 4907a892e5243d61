/*
 * Bundles a string, the TextPaint to draw it with and a layer label, as read by
 * SvgaUtil.playWithTextLayer; both constructors start the text at DEFAULT_TEXT until setText
 * replaces it.
 */
package app.svga.text;

import android.text.TextPaint;

public class TextLayer {

    public static final String DEFAULT_TEXT = "text";

    public String text;
    /**
     * Key of the SVGA layer to replace; it stays null when the paint-only constructor is used.
     */
    public String label;
    public TextPaint paint;



    public TextLayer(TextPaint paint) {
        this.paint= paint;
        text = DEFAULT_TEXT;
    }


    public TextLayer(TextPaint paint, String label) {
        this.paint= paint;
        this.label= label;
        text = DEFAULT_TEXT;
    }

    public String getText() {
        return text;
    }

    public String getLabel() {
        return label;
    }

    public TextPaint getPaint() {
        return paint;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPaint(TextPaint paint) {
        this.paint = paint;
    }
}
