package help.lixin.workflow.instance.event;

import help.lixin.workflow.instance.FlowNodeDefinition;

/**
 * 起始节点
 */
public class StartEventDefinition extends FlowNodeDefinition {
}
