/*
 * Builds a BPMN end event from an EndEventDefinition and adds it to the process in the context.
 * Every end event gets an execution listener for the end event type, bound to the delegate
 * expression ${endExecutionListener}, so that bean is resolved when the listener runs rather than
 * during conversion.
 */
package help.lixin.workflow.camunda7.service.impl;

import help.lixin.workflow.camunda7.service.IFlowNodeFactoryService;
import help.lixin.workflow.camunda7.service.ctx.FlowNodeContext;
import help.lixin.workflow.instance.event.EndEventDefinition;

import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.EndEvent;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.bpmn.instance.Process;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaExecutionListener;

public class EndFactoryService implements IFlowNodeFactoryService {

    /**
     * 节点监听器表达式
     */
    private static final String DEFAULT_END_LISTENER_DELEGATE_EXPRESSION = "${endExecutionListener}";

    @Override
    public Class support() {
        return EndEventDefinition.class;
    }

    @Override
    public void apply(FlowNodeContext ctx) throws Exception {
        BpmnModelInstance modelInstance = ctx.getModelInstance();
        Process process = ctx.getProcess();
        EndEventDefinition endEventDefinition = (EndEventDefinition) ctx.getElement();

        EndEvent endEvent = modelInstance.newInstance(EndEvent.class);
        endEvent.setId(endEventDefinition.getId());
        endEvent.setName(endEventDefinition.getName());

        // A newly created end event has no extension elements, so a fresh container is made, the
        // listener is added to it, and the container is then set on the event.
        ExtensionElements extensionElements = endEvent.getExtensionElements();
        if (null == extensionElements) {
            extensionElements = modelInstance.newInstance(ExtensionElements.class);
        }

        CamundaExecutionListener camundaExecutionListener =
                modelInstance.newInstance(CamundaExecutionListener.class);
        // The listener fires when execution leaves this end event.
        camundaExecutionListener.setCamundaEvent("end");
        camundaExecutionListener.setCamundaDelegateExpression(DEFAULT_END_LISTENER_DELEGATE_EXPRESSION);
        extensionElements.addChildElement(camundaExecutionListener);

        endEvent.setExtensionElements(extensionElements);

        process.addChildElement(endEvent);
    }
}
