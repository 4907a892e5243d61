/*
 * Rectangle given by x, y, width and height; toString prints width and height as w and h.
 */
package app.model;

public class WidgetArea {

    public int x;
    public int y;
    public int width;
    public int height;


    @Override
    public String toString() {
        return "WidgetArea{" +
                "x=" + x +
                ", y=" + y +
                ", w=" + width +
                ", h=" + height +
                '}';
    }
}
