package help.lixin.workflow.instance.event;

import help.lixin.workflow.instance.FlowNodeDefinition;

/**
 * 终止节点
 */
public class EndEventDefinition extends FlowNodeDefinition {
}
