package help.lixin.workflow.engine.api;

import help.lixin.workflow.dto.ProcessDefinitionDeployResult;
import help.lixin.workflow.instance.ProcessDefinition;

/**
 * 流程引擎的部署服务
 */
public interface IProcessEngineDeployService {

    /**
     * 部署{@link ProcessDefinition}，并返回引擎中的流程定义
     *
     * @param processDefinition {@link ProcessDefinition}
     * @return ProcessDefinitionDeployResult
     * @throws Exception 异常
     */
    ProcessDefinitionDeployResult deploy(ProcessDefinition processDefinition) throws Exception;
}
