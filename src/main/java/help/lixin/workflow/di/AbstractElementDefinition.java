/*
 * Base for elements drawn on a diagram plane: id names the drawing itself, ref holds the id of the
 * process node or flow it depicts, and label carries optional label bounds.
 */
package help.lixin.workflow.di;

/**
 * 平面上的图形元素，ref 为所画的流程元素 id
 */
public abstract class AbstractElementDefinition {

    private String id;

    private String ref;

    private LabelDefinition label;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public LabelDefinition getLabel() {
        return label;
    }

    public void setLabel(LabelDefinition label) {
        this.label = label;
    }
}
