/*
 * Registers the Camunda 7 versions of the engine deploy and runtime interfaces as Spring beans. It
 * only takes effect when Camunda's RuntimeService class is on the classpath. Each bean backs off
 * when a bean of the same interface type is already defined. The deploy bean gets the repository
 * service and the definition convert service, and the runtime bean wraps Camunda's RuntimeService.
 */
package help.lixin.workflow.camunda7.config;

import help.lixin.workflow.camunda7.engine.api.impl.CamundaProcessEngineDeployService;
import help.lixin.workflow.camunda7.engine.api.impl.CamundaProcessEngineRuntimeService;
import help.lixin.workflow.camunda7.service.IProcessDefinitionConvertService;
import help.lixin.workflow.engine.api.IProcessEngineDeployService;
import help.lixin.workflow.engine.api.IProcessEngineRuntimeService;

import org.camunda.bpm.engine.RepositoryService;
import org.camunda.bpm.engine.RuntimeService;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description: Camunda7 实现的 引擎配置
 */
@Configuration
@ConditionalOnClass(name = "org.camunda.bpm.engine.RuntimeService")
public class CamundEngineConfig {

    /**
     * 引擎的部署服务
     */
    @Bean
    @ConditionalOnMissingBean
    public IProcessEngineDeployService camundaProcessEngineDeployService(RepositoryService repositoryService, IProcessDefinitionConvertService processDefinitionConvertService) {
        // The convert service is injected by type, for example the one built in
        // CamundaFlowNodeFactoryConfig. deploy uses it to turn the domain definition into BPMN
        // before the repository service deploys it.
        return new CamundaProcessEngineDeployService(repositoryService, processDefinitionConvertService);
    }

    /**
     * 引擎的运行时服务
     */
    @Bean
    @ConditionalOnMissingBean
    public IProcessEngineRuntimeService camundaProcessEngineRuntimeService(RuntimeService runtimeService) {
        // Every runtime call on this bean is passed straight to Camunda's RuntimeService.
        return new CamundaProcessEngineRuntimeService(runtimeService);
    }

}
