package modules.app.common.ui.widget.view.spring;

/**
 * A circle of the spring indicator: centre, radius and fill colour.
 */
public class SpringPoint {
    private float x;
    private float y;
    private float radius;
    private int color;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
