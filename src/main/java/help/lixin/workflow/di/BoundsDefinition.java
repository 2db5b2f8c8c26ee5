/*
 * Holds a rectangle as top-left x and y plus width and height, and is used for shapes and their
 * labels. In the converter test, the y values 80 and 120 come back unchanged on the produced shape
 * and label bounds.
 */
package help.lixin.workflow.di;

/**
 * 位置与大小
 */
public class BoundsDefinition {

    private double x;

    private double y;

    private double width;

    private double height;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
