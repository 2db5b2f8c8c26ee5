package help.lixin.workflow.camunda7.service;

import help.lixin.workflow.instance.ProcessDefinition;

import org.camunda.bpm.model.bpmn.BpmnModelInstance;

/**
 * 工作流程转换接口
 *
 */
public interface IProcessDefinitionConvertService {

    /**
     * 将{@link ProcessDefinition}转化为 {@link BpmnModelInstance}
     *
     * @param processDefinition {@link ProcessDefinition}
     * @return BpmnModelInstance
     * @throws Exception 异常
     */
    BpmnModelInstance convert(ProcessDefinition processDefinition) throws Exception;
}
