/*
 * Root of the drawing attached to a process definition: an id plus the single plane whose elements
 * are drawn.
 */
package help.lixin.workflow.di;

/**
 * 流程图
 */
public class DiagramDefinition {

    private String id;

    private PlaneDefinition plane;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PlaneDefinition getPlane() {
        return plane;
    }

    public void setPlane(PlaneDefinition plane) {
        this.plane = plane;
    }
}
