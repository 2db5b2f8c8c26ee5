/*
 * Holds one source element definition together with the BPMN model being built and that model's
 * process, so that a node factory gets all it needs through a single argument. The converter
 * builds a fresh context for each element, and the factory adds its new model element to the
 * process it carries.
 */
package help.lixin.workflow.camunda7.service.ctx;

import help.lixin.workflow.instance.BaseElementDefinition;

import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.Process;

/**
 * 插件上下文
 *
 */
public class FlowNodeContext {

    /**
     * The definition to translate; each factory casts it to the concrete type it returns from
     * support().
     */
    private BaseElementDefinition element;

    private BpmnModelInstance modelInstance;

    private Process process;

    public FlowNodeContext(BaseElementDefinition element, BpmnModelInstance modelInstance, Process process) {
        this.element = element;
        this.modelInstance = modelInstance;
        this.process = process;
    }

    public BaseElementDefinition getElement() {
        return element;
    }

    public void setElement(BaseElementDefinition element) {
        this.element = element;
    }

    public BpmnModelInstance getModelInstance() {
        return modelInstance;
    }

    public void setModelInstance(BpmnModelInstance modelInstance) {
        this.modelInstance = modelInstance;
    }

    public Process getProcess() {
        return process;
    }

    public void setProcess(Process process) {
        this.process = process;
    }
}
