/*
 * Registers the default element factories for start nodes, end nodes, sequence flows and service
 * tasks, and builds the definition convert service from them. Spring gathers every
 * IFlowNodeFactoryService bean into one list, which includes these four and any defined elsewhere.
 * Each factory's support() class becomes a map key, and the convert service uses that map to pick
 * a factory for each domain element. The default factories back off by bean name, so a bean named
 * startFactoryService, for example, replaces StartFactoryService.
 */
package help.lixin.workflow.camunda7.config;

import help.lixin.workflow.camunda7.service.IFlowNodeFactoryService;
import help.lixin.workflow.camunda7.service.IProcessDefinitionConvertService;
import help.lixin.workflow.camunda7.service.impl.CamundaProcessDefinitionConvertService;
import help.lixin.workflow.camunda7.service.impl.EndFactoryService;
import help.lixin.workflow.camunda7.service.impl.SequenceFlowFactoryService;
import help.lixin.workflow.camunda7.service.impl.ServiceTaskFactoryService;
import help.lixin.workflow.camunda7.service.impl.StartFactoryService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description: Camunda7 中的实体工厂
 */
@Configuration
@ConditionalOnClass(name = "org.camunda.bpm.engine.RuntimeService")
public class CamundaFlowNodeFactoryConfig {

    /**
     * 源于领域中的 起始节点 的 元素工厂
     */
    @Bean
    @ConditionalOnMissingBean(name = "startFactoryService")
    public IFlowNodeFactoryService startFactoryService() {
        return new StartFactoryService();
    }

    /**
     * 源于领域中的 终止节点 的 元素工厂
     */
    @Bean
    @ConditionalOnMissingBean(name = "endFactoryService")
    public IFlowNodeFactoryService endFactoryService() {
        return new EndFactoryService();
    }

    /**
     * 源于领域中的 连接流 的 元素工厂
     */
    @Bean
    @ConditionalOnMissingBean(name = "sequenceFlowFactoryService")
    public IFlowNodeFactoryService sequenceFlowFactoryService() {
        return new SequenceFlowFactoryService();
    }

    /**
     * 源于领域中的 任务节点 的 元素工厂
     */
    @Bean
    @ConditionalOnMissingBean(name = "serviceTaskFactoryService")
    public IFlowNodeFactoryService serviceTaskFactoryService() {
        return new ServiceTaskFactoryService();
    }

    /**
     * Camunda7 的引擎实现服务之
     * 流程源至引擎目标的 转换服务
     */
    @Bean
    @ConditionalOnMissingBean
    public IProcessDefinitionConvertService camundaProcessDefinitionConvertService(
            List<IFlowNodeFactoryService> flowNodeServices) {

        // 加入支持的所有节点工厂服务
        Map<Class, IFlowNodeFactoryService> plugins = new HashMap<>();
        // If the list is null, the map stays empty and the convert service gets no factories.
        if (Objects.nonNull(flowNodeServices)) {
            for (IFlowNodeFactoryService flowNodeService : flowNodeServices) {
                // The map is keyed by the class each factory reports. If two factories report the
                // same class, the one later in the list overwrites the earlier, so only one
                // factory is kept for each class.
                plugins.put(flowNodeService.support(), flowNodeService);
            }
        }

        // The convert service receives the map exactly as it was filled above.
        return new CamundaProcessDefinitionConvertService(plugins);
    }
}
