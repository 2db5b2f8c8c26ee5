/*
 * Input to deployment and conversion: in the tests the id serves as both the deployed key and the
 * name.
 */
package help.lixin.workflow.instance;

import help.lixin.workflow.di.DiagramDefinition;

import java.util.List;

/**
 * 流程定义：节点(含连接流)与图形
 */
public class ProcessDefinition {

    private String id;

    private String name;

    /**
     * Flow nodes and sequence flows share this one list and refer to each other only by id
     * strings, which are resolved during conversion.
     */
    private List<BaseElementDefinition> nodes;

    /**
     * May stay null, as in the engine tests, where processes deploy without any drawing.
     */
    private DiagramDefinition diagram;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BaseElementDefinition> getNodes() {
        return nodes;
    }

    public void setNodes(List<BaseElementDefinition> nodes) {
        this.nodes = nodes;
    }

    public DiagramDefinition getDiagram() {
        return diagram;
    }

    public void setDiagram(DiagramDefinition diagram) {
        this.diagram = diagram;
    }
}
