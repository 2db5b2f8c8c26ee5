/*
 * Creates a BPMN start event with the id and name of a StartEventDefinition and adds it to the
 * process in the context. It adds no listeners or extension elements, and its outgoing flows are
 * linked later by the converter's processLink pass.
 */
package help.lixin.workflow.camunda7.service.impl;

import help.lixin.workflow.camunda7.service.IFlowNodeFactoryService;
import help.lixin.workflow.camunda7.service.ctx.FlowNodeContext;
import help.lixin.workflow.instance.event.StartEventDefinition;

import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.Process;
import org.camunda.bpm.model.bpmn.instance.StartEvent;

public class StartFactoryService implements IFlowNodeFactoryService {

    @Override
    public Class support() {
        return StartEventDefinition.class;
    }

    @Override
    public void apply(FlowNodeContext ctx) throws Exception {
        BpmnModelInstance modelInstance = ctx.getModelInstance();
        Process process = ctx.getProcess();
        StartEventDefinition startEventDefinition = (StartEventDefinition) ctx.getElement();

        StartEvent startEvent = modelInstance.newInstance(StartEvent.class);
        // This id is what processLink and the diagram shapes use to find the event.
        startEvent.setId(startEventDefinition.getId());
        startEvent.setName(startEventDefinition.getName());

        process.addChildElement(startEvent);
    }

}
