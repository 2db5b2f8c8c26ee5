/*
 * Graph node listing the ids of incoming flows in sources and outgoing flows in targets; for
 * example, the task has sources flow1 and targets flow2.
 */
package help.lixin.workflow.instance;

import java.util.List;

/**
 * 流程节点，sources 与 targets 为进入与离开的连接流 id
 */
public class FlowNodeDefinition extends BaseElementDefinition {

    private List<String> sources;

    private List<String> targets;

    public List<String> getSources() {
        return sources;
    }

    public void setSources(List<String> sources) {
        this.sources = sources;
    }

    public List<String> getTargets() {
        return targets;
    }

    public void setTargets(List<String> targets) {
        this.targets = targets;
    }
}
