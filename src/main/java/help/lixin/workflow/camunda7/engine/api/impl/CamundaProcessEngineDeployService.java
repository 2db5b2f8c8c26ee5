/*
 * Deploys a domain ProcessDefinition to Camunda 7 and reports what the engine created. deploy
 * first converts the definition to a BPMN model and deploys it under a resource named after the
 * definition id. It then looks up the engine's process definition for that deployment and copies
 * its id, key, name and version into the result.
 */
package help.lixin.workflow.camunda7.engine.api.impl;

import help.lixin.workflow.camunda7.service.IProcessDefinitionConvertService;
import help.lixin.workflow.dto.ProcessDefinitionDeployResult;
import help.lixin.workflow.engine.api.IProcessEngineDeployService;
import help.lixin.workflow.instance.ProcessDefinition;

import org.camunda.bpm.engine.RepositoryService;
import org.camunda.bpm.engine.repository.Deployment;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;

public class CamundaProcessEngineDeployService implements IProcessEngineDeployService {

    private final RepositoryService repositoryService;
    private final IProcessDefinitionConvertService processDefinitionConvertService;

    public CamundaProcessEngineDeployService(RepositoryService repositoryService, IProcessDefinitionConvertService processDefinitionConvertService) {
        this.repositoryService = repositoryService;
        this.processDefinitionConvertService = processDefinitionConvertService;
    }

    @Override
    public ProcessDefinitionDeployResult deploy(ProcessDefinition processDefinition) throws Exception {

        // For example, a definition id of "order" gives "order.bpmn". The same string is used as
        // the deployment name and as the resource name.
        String resourceName = String.format("%s.bpmn", processDefinition.getId());
        // The conversion must happen before deploying, because addModelInstance takes the
        // resulting BPMN model.
        BpmnModelInstance bpmnModelInstance = processDefinitionConvertService.convert(processDefinition);

        // 设置源、名称、模型实例
        Deployment deploy = repositoryService.createDeployment()
                .source("camunda-workflow-auto-gen")
                .name(resourceName)
                .enableDuplicateFiltering(true) // 开启 去重过滤
                .addModelInstance(resourceName, bpmnModelInstance)
                .deploy();

        // 获取部署结果中的 流程定义
        org.camunda.bpm.engine.repository.ProcessDefinition process = queryProcessDefinitionByDeploymentId(deploy.getId());

        // 设置返回处理实体
        ProcessDefinitionDeployResult result = new ProcessDefinitionDeployResult();
        // This relies on the deployment holding exactly one process definition. Camunda's
        // singleResult returns null when there are none and throws when there are several.
        result.setId(process.getId());
        result.setKey(process.getKey());
        result.setName(process.getName());
        result.setVersion(process.getVersion());

        return result;
    }

    /**
     * 根据部署事务 唯一 id ，取出对应的引擎之 处理定义
     */
    public org.camunda.bpm.engine.repository.ProcessDefinition queryProcessDefinitionByDeploymentId(String deploymentId) {
        // The query is scoped to a single deployment id, so it only sees definitions created by
        // that deployment.
        return repositoryService.createProcessDefinitionQuery().deploymentId(deploymentId).singleResult();
    }
}
