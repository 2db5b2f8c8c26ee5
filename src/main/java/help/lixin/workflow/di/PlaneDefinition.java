/*
 * Canvas for one diagram; ref names the process shown, and the converter test expects the produced
 * plane to point at the process with that id.
 */
package help.lixin.workflow.di;

import java.util.List;

/**
 * 流程图的平面，ref 为流程 id
 */
public class PlaneDefinition {

    private String id;

    private String ref;

    /**
     * Shapes and edges only; any other subclass makes conversion fail with an unsupported-element
     * error.
     */
    private List<AbstractElementDefinition> elements;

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

    public List<AbstractElementDefinition> getElements() {
        return elements;
    }

    public void setElements(List<AbstractElementDefinition> elements) {
        this.elements = elements;
    }
}
