/*
 * One point of an edge's path, given as x and y in the same coordinates as bounds.
 */
package help.lixin.workflow.di;

/**
 * 线的拐点
 */
public class WaypointDefinition {

    private double x;

    private double y;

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
}
