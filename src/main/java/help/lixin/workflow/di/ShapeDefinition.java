/*
 * Drawn box for a node: the inherited ref picks the node and bounds sets its rectangle.
 */
package help.lixin.workflow.di;

/**
 * 节点的形状
 */
public class ShapeDefinition extends AbstractElementDefinition {

    private BoundsDefinition bounds;

    public BoundsDefinition getBounds() {
        return bounds;
    }

    public void setBounds(BoundsDefinition bounds) {
        this.bounds = bounds;
    }
}
