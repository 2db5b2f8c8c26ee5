/*
 * Example Spring Boot application using the module. It supplies the pluginBridge delegate and a
 * printing completion callback, and on startup it deploys and runs a single-task process. Its
 * static process and task builders are also used by both test classes to build every process they
 * deploy or convert.
 */
package help.lixin.workflow.example;

import help.lixin.workflow.dto.ProcessDefinitionDeployResult;
import help.lixin.workflow.engine.api.IProcessEngineDeployService;
import help.lixin.workflow.engine.api.IProcessEngineRuntimeService;
import help.lixin.workflow.instance.ProcessDefinition;
import help.lixin.workflow.instance.event.EndEventDefinition;
import help.lixin.workflow.instance.event.StartEventDefinition;
import help.lixin.workflow.instance.sequence.SequenceFlowDefinition;
import help.lixin.workflow.instance.task.ServiceTaskDefinition;
import help.lixin.workflow.model.ProcessInstance;
import help.lixin.workflow.service.IProcessExecuteCompleteCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaProperty;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 示例应用：扮演使用本模块的应用，提供 pluginBridge 委托与完成回调，部署并启动一个流程
 */
@SpringBootApplication
public class ExampleApplication {

    /**
     * Runs the context, which executes exampleRunner, then closes the context once startup and the
     * runner have finished.
     */
    public static void main(String[] args) {
        SpringApplication.exit(SpringApplication.run(ExampleApplication.class, args));
    }

    /**
     * 服务任务的默认委托：把任务上的插件属性放入变量 plugin
     */
    @Bean
    public JavaDelegate pluginBridge() {
        // Reads the camunda properties from the running task's model element and joins them as
        // name=value pairs separated by a comma and a space, e.g. pluginCode=hello, plugin=log,
        // pluginParams={"to":"world"}.
        return execution -> execution.setVariable("plugin", execution.getBpmnModelElementInstance().getExtensionElements()
                .getElementsQuery().filterByType(CamundaProperty.class).list().stream()
                .map(property -> property.getCamundaName() + "=" + property.getCamundaValue())
                .collect(Collectors.joining(", ")));
    }

    @Bean
    public IProcessExecuteCompleteCallback printCompleteCallback() {
        // Prints the variables of each completion passed to this callback.
        return variables -> System.out.println("completed: " + variables);
    }

    @Bean
    public CommandLineRunner exampleRunner(IProcessEngineDeployService deployService, IProcessEngineRuntimeService runtimeService) {
        // Deploys key example and starts it with business key and businessId order-1, since in the
        // tests callbacks run only when businessId is present. The task is not async, so the
        // instance can already report ended on return.
        return args -> {
            ServiceTaskDefinition task = task(null);
            task.setPluginCode("hello");
            task.setPlugin("log");
            task.setParams("{\"to\":\"world\"}");
            ProcessDefinitionDeployResult result = deployService.deploy(process("example", task));
            System.out.printf("deployed: id=%s key=%s name=%s version=%d%n", result.getId(), result.getKey(), result.getName(), result.getVersion());

            ProcessInstance instance = runtimeService.startProcessInstanceByKey("example", "order-1", Map.of("businessId", "order-1"));
            System.out.printf("started: processInstanceId=%s processDefinitionId=%s businessKey=%s ended=%s%n",
                    instance.getProcessInstanceId(), instance.getProcessDefinitionId(), instance.getBusinessKey(), instance.isEnded());
        };
    }

    /**
     * 起始节点 - flow1 - 任务 - flow2 - 终止节点
     */
    public static ProcessDefinition process(String id, ServiceTaskDefinition task) {
        // Fixed ids start, task, end, flow1 and flow2 are used for every process, so the tests
        // look up elements by these ids. The given task object's id, sources and targets are
        // overwritten here.
        StartEventDefinition start = new StartEventDefinition();
        start.setId("start");
        start.setTargets(List.of("flow1"));
        task.setId("task");
        task.setSources(List.of("flow1"));
        task.setTargets(List.of("flow2"));
        EndEventDefinition end = new EndEventDefinition();
        end.setId("end");
        end.setSources(List.of("flow2"));

        ProcessDefinition processDefinition = new ProcessDefinition();
        processDefinition.setId(id);
        processDefinition.setName(id);
        // An ArrayList so that callers can add more elements; the nodes are listed in path order,
        // with each flow between its two ends.
        processDefinition.setNodes(new ArrayList<>(List.of(start, flow("flow1", "start", "task"), task, flow("flow2", "task", "end"), end)));
        return processDefinition;
    }

    /**
     * Only taskListener is set: null selects the pluginBridge path, and async stays false, so the
     * task runs synchronously.
     */
    public static ServiceTaskDefinition task(String taskListener) {
        ServiceTaskDefinition task = new ServiceTaskDefinition();
        task.setTaskListener(taskListener);
        return task;
    }

    private static SequenceFlowDefinition flow(String id, String source, String target) {
        SequenceFlowDefinition flow = new SequenceFlowDefinition();
        flow.setId(id);
        flow.setSource(source);
        flow.setTarget(target);
        return flow;
    }
}
