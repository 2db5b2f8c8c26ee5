/*
 * Drawn line for a sequence flow; waypoints are the points it passes in order, e.g. x 36 then x
 * 100.
 */
package help.lixin.workflow.di;

import java.util.List;

/**
 * 连接流的线
 */
public class EdgeDefinition extends AbstractElementDefinition {

    private List<WaypointDefinition> waypoints;

    public List<WaypointDefinition> getWaypoints() {
        return waypoints;
    }

    public void setWaypoints(List<WaypointDefinition> waypoints) {
        this.waypoints = waypoints;
    }
}
