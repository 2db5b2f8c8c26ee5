/*
 * Label placed beside a drawn element; it holds only an id and bounds, with no text field.
 */
package help.lixin.workflow.di;

/**
 * 图形元素的标签
 */
public class LabelDefinition {

    private String id;

    private BoundsDefinition bounds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BoundsDefinition getBounds() {
        return bounds;
    }

    public void setBounds(BoundsDefinition bounds) {
        this.bounds = bounds;
    }
}
