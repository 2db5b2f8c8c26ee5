/*
 * Registers the execution listener that runs when a Camunda process reaches its end node, and
 * hands it every process-complete callback bean found in the context.
 */
package help.lixin.workflow.camunda7.config;

import help.lixin.workflow.camunda7.event.EndExecutionListener;
import help.lixin.workflow.service.IProcessExecuteCompleteCallback;

import java.util.List;

import org.camunda.bpm.engine.delegate.ExecutionListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description: Camunda 中流程实例执行过程中的监听器配置
 */
@Configuration
@ConditionalOnClass(name = "org.camunda.bpm.engine.RuntimeService")
public class CamundaListenerConfig {

    /**
     * 终止节点监听执行器，在 终止节点执行的时候需要进行相关的处理
     */
    @Bean
    @ConditionalOnMissingBean(name = "endExecutionListener")
    public ExecutionListener endExecutionListener(@Autowired(required = false) List<IProcessExecuteCompleteCallback> processExecuteCompleteCallbacks) {
        // required = false lets Spring pass null when no callback bean exists.
        // EndExecutionListener then keeps its own empty list, so it runs without calling anything.
        return new EndExecutionListener(processExecuteCompleteCallbacks);
    }
}
