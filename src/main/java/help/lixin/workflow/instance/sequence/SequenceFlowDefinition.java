/*
 * Graph edge joining two nodes by id. process() keeps both sides in agreement, e.g. flow1 from
 * start to task is also listed in start's targets and in task's sources.
 */
package help.lixin.workflow.instance.sequence;

import help.lixin.workflow.instance.BaseElementDefinition;

/**
 * 连接流，source 与 target 为节点 id
 */
public class SequenceFlowDefinition extends BaseElementDefinition {

    private String source;

    private String target;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
