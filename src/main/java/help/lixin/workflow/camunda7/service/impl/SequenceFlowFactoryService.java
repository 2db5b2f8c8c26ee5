/*
 * Creates a bare sequence flow from a SequenceFlowDefinition with only its id and name, and adds
 * it to the process. Its source and target references are filled in later by the converter's
 * processLink pass, once every node exists.
 */
package help.lixin.workflow.camunda7.service.impl;

import help.lixin.workflow.camunda7.service.IFlowNodeFactoryService;
import help.lixin.workflow.camunda7.service.ctx.FlowNodeContext;
import help.lixin.workflow.instance.sequence.SequenceFlowDefinition;

import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.Process;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;

/**
 * 序列流程处理插件
 *
 */
public class SequenceFlowFactoryService implements IFlowNodeFactoryService {

    @Override
    public Class<?> support() {
        return SequenceFlowDefinition.class;
    }

    @Override
    public void apply(FlowNodeContext ctx) throws Exception {
        BpmnModelInstance modelInstance = ctx.getModelInstance();
        Process process = ctx.getProcess();
        SequenceFlowDefinition sequenceFlowDefinition = (SequenceFlowDefinition) ctx.getElement();

        SequenceFlow sequenceFlow = modelInstance.newInstance(SequenceFlow.class);
        // The id must match the ids listed in nodes' sources and targets, because processLink
        // finds this flow by that id.
        sequenceFlow.setId(sequenceFlowDefinition.getId());
        sequenceFlow.setName(sequenceFlowDefinition.getName());

        process.addChildElement(sequenceFlow);
    }
}
