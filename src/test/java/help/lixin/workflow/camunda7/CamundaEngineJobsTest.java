/*
 * Integration tests that boot the example application with the engine's job execution turned off.
 * They drive the module's deploy and runtime services and check the results against the engine's
 * own RuntimeService and HistoryService. With jobs off, an async service task leaves its instance
 * waiting, which the variable and suspension tests depend on. Two extra callback beans append each
 * completion's variables to the shared list completed, which is cleared before every test. A
 * separate test checks that an application-defined endExecutionListener replaces the
 * auto-configured one.
 */
package help.lixin.workflow.camunda7;

import help.lixin.workflow.camunda7.config.CamundaListenerConfig;
import help.lixin.workflow.dto.ProcessDefinitionDeployResult;
import help.lixin.workflow.engine.api.IProcessEngineDeployService;
import help.lixin.workflow.engine.api.IProcessEngineRuntimeService;
import help.lixin.workflow.example.ExampleApplication;
import help.lixin.workflow.instance.task.ServiceTaskDefinition;
import help.lixin.workflow.model.ProcessInstance;
import help.lixin.workflow.service.IProcessExecuteCompleteCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.camunda.bpm.engine.HistoryService;
import org.camunda.bpm.engine.RuntimeService;
import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.ExecutionListener;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

import static help.lixin.workflow.example.ExampleApplication.process;
import static help.lixin.workflow.example.ExampleApplication.task;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each job through the example application, with this module joined as an auto-configuration.
 */
@SpringBootTest(classes = ExampleApplication.class, properties = "camunda.bpm.job-execution.enabled=false")
@Import(CamundaEngineJobsTest.Beans.class)
class CamundaEngineJobsTest {

    /**
     * Static so that the nested configuration's callback beans can append to it without holding a
     * reference to the test instance.
     */
    static final List<Map<String, Object>> completed = new CopyOnWriteArrayList<>();

    @TestConfiguration
    static class Beans {

        /**
         * Both callbacks append to the same list, so one completion with a businessId adds two
         * entries, as completionCallbacksNeedABusinessId asserts.
         */
        @Bean
        IProcessExecuteCompleteCallback firstCallback() {
            return completed::add;
        }

        @Bean
        IProcessExecuteCompleteCallback secondCallback() {
            return completed::add;
        }

        /**
         * Resolved through the expression ${beanDelegate} when that is set as taskListener; it
         * records ran=bean.
         */
        @Bean
        JavaDelegate beanDelegate() {
            return execution -> execution.setVariable("ran", "bean");
        }
    }

    /**
     * Referenced by its class name rather than as a bean. It is public static with an implicit
     * no-arg constructor so that it can be created from that name, and it records ran=class.
     */
    public static class ClassDelegate implements JavaDelegate {

        @Override
        public void execute(DelegateExecution execution) {
            execution.setVariable("ran", "class");
        }
    }

    @Autowired
    private IProcessEngineDeployService deployService;

    @Autowired
    private IProcessEngineRuntimeService runtimeService;

    /**
     * The engine's own runtime service, used to check independently what the module's service did
     * and to reactivate instances between suspend calls.
     */
    @Autowired
    private RuntimeService engineRuntimeService;

    @Autowired
    private HistoryService historyService;

    /**
     * The static list outlives each test, so it is emptied before every test.
     */
    @BeforeEach
    void clearCompleted() {
        completed.clear();
    }

    /**
     * Async task with no taskListener, so it uses the pluginBridge path. With jobs off, the
     * instance waits before it. A name such as "changed" alters the model.
     */
    private static ServiceTaskDefinition asyncTask(String name) {
        ServiceTaskDefinition task = task(null);
        task.setName(name);
        task.setAsync(true);
        return task;
    }

    /**
     * Deploys a one-task async process under the key and starts it with no variables; returns the
     * id of the instance left waiting at the task.
     */
    private String startWaiting(String key) throws Exception {
        deployService.deploy(process(key, asyncTask(null)));
        return runtimeService.startProcessInstanceByKey(key, null, Map.of()).getProcessInstanceId();
    }

    /**
     * Deploys the task under key tasks and starts it with businessId b-1 so that callbacks run,
     * then returns the first completion's variables. The task must run synchronously; otherwise
     * completed stays empty and get(0) throws.
     */
    private Map<String, Object> completedVariables(ServiceTaskDefinition task) throws Exception {
        // Cleared here as well because one test calls this helper three times.
        completed.clear();
        deployService.deploy(process("tasks", task));
        runtimeService.startProcessInstanceByKey("tasks", null, Map.of("businessId", "b-1"));
        return completed.get(0);
    }

    @Test
    void deployKeepsAnUnchangedModelAndVersionsAChangedOne() throws Exception {
        ProcessDefinitionDeployResult first = deployService.deploy(process("deployed", task(null)));
        // A first deploy of key deployed gets an engine id beginning with key and version 1; the
        // rest of the id is not checked.
        assertTrue(first.getId().startsWith("deployed:1:"));
        assertEquals("deployed", first.getKey());
        assertEquals("deployed", first.getName());
        assertEquals(1, first.getVersion());

        // Redeploying the identical model returns the existing definition rather than a new
        // version.
        ProcessDefinitionDeployResult again = deployService.deploy(process("deployed", task(null)));
        assertEquals(first.getId(), again.getId());
        assertEquals(1, again.getVersion());

        // An async, renamed task counts as a changed model, so version 2 is created.
        assertEquals(2, deployService.deploy(process("deployed", asyncTask("changed"))).getVersion());
    }

    @Test
    void startsByKeyOrByIdWithBusinessKeyAndVariables() throws Exception {
        // first keeps version 1's id, and latest holds the id of the changed version 2.
        String first = deployService.deploy(process("started", asyncTask(null))).getId();
        String latest = deployService.deploy(process("started", asyncTask("changed"))).getId();

        ProcessInstance byKey = runtimeService.startProcessInstanceByKey("started", "key-1", Map.of("amount", 7));
        // Found through the engine by business key, so that the returned object's ids are checked
        // against an independent source.
        org.camunda.bpm.engine.runtime.ProcessInstance engineInstance = engineRuntimeService.createProcessInstanceQuery()
                .processInstanceBusinessKey("key-1").singleResult();
        assertEquals(engineInstance.getId(), byKey.getProcessInstanceId());
        // A top-level instance is its own root.
        assertEquals(engineInstance.getId(), byKey.getRootProcessInstanceId());
        assertEquals(latest, byKey.getProcessDefinitionId());
        assertEquals("key-1", byKey.getBusinessKey());
        // The async task keeps the instance running, and it is not suspended, at return.
        assertFalse(byKey.isSuspended() || byKey.isEnded());
        // A variable passed at start lands on the instance, and the value 7 reads back as Integer
        // 7.
        assertEquals(7, engineRuntimeService.getVariable(engineInstance.getId(), "amount"));

        // Starting by the older id runs version 1 even though version 2 exists.
        ProcessInstance byId = runtimeService.startProcessInstanceById(first, "key-2", Map.of());
        assertEquals(first, byId.getProcessDefinitionId());
        assertEquals("key-2", byId.getBusinessKey());
    }

    @Test
    void completionCallbacksNeedABusinessId() throws Exception {
        deployService.deploy(process("completed", task(null)));
        // Without businessId the synchronous instance still ends within the call, but no callback
        // runs.
        assertTrue(runtimeService.startProcessInstanceByKey("completed", null, Map.of("other", "x")).isEnded());
        assertTrue(completed.isEmpty());

        // With businessId present, both test callbacks receive the full variable map, including
        // the unrelated entry other.
        runtimeService.startProcessInstanceByKey("completed", null, Map.of("businessId", "b-1", "other", "x"));
        assertEquals(2, completed.size());
        for (Map<String, Object> variables : completed) {
            assertEquals("b-1", variables.get("businessId"));
            assertEquals("x", variables.get("other"));
        }
    }

    @Test
    void serviceTaskRunsItsTaskListenerOrPluginBridge() throws Exception {
        // The bean expression and then the class name, each run through completedVariables and
        // identified by the ran value they set.
        assertEquals("bean", completedVariables(task("${beanDelegate}")).get("ran"));
        assertEquals("class", completedVariables(task(ClassDelegate.class.getName())).get("ran"));

        // With no taskListener, the example's pluginBridge joins the three properties in their
        // stored order into the variable plugin.
        ServiceTaskDefinition plugin = task(null);
        plugin.setPluginCode("code");
        plugin.setPlugin("log");
        plugin.setParams("{}");
        Map<String, Object> variables = completedVariables(plugin);
        // The plugin path runs neither test delegate, so ran is absent.
        assertNull(variables.get("ran"));
        assertEquals("pluginCode=code, plugin=log, pluginParams={}", variables.get("plugin"));
    }

    @Test
    void variablesOfAWaitingInstance() throws Exception {
        // The execution id used here is the process instance id itself, so local and global calls
        // act on the same variable scope.
        String id = startWaiting("variables");
        runtimeService.setVariable(id, "a", 1);
        runtimeService.setVariables(id, Map.of("b", 2));
        runtimeService.setVariableLocal(id, "c", 3);
        runtimeService.setVariablesLocal(id, Map.of("d", 4));

        // Copied into HashMap so that equality does not depend on the engine map's own type; both
        // views show all four variables.
        assertEquals(Map.of("a", 1, "b", 2, "c", 3, "d", 4), new HashMap<>(runtimeService.getVariables(id)));
        assertEquals(Map.of("a", 1, "b", 2, "c", 3, "d", 4), new HashMap<>(runtimeService.getVariablesLocal(id)));
        assertEquals(Map.of("a", 1), new HashMap<>(runtimeService.getVariables(id, List.of("a"))));
        assertEquals(Map.of("b", 2), new HashMap<>(runtimeService.getVariablesLocal(id, List.of("b"))));
        assertEquals(3, runtimeService.getVariable(id, "c"));

        // A global remove and a local remove each take out one variable, leaving c and d.
        runtimeService.removeVariable(id, "a");
        runtimeService.removeVariableLocal(id, "b");
        assertEquals(Map.of("c", 3, "d", 4), new HashMap<>(runtimeService.getVariables(id)));
        runtimeService.removeVariables(id, List.of("c"));
        runtimeService.removeVariablesLocal(id, List.of("d"));
        assertTrue(runtimeService.getVariables(id).isEmpty());
    }

    /**
     * Each suspend variant, by instance, by definition id and by key, is checked against the same
     * instance, which is reactivated through the engine in between so that each call starts from
     * the active state.
     */
    @Test
    void suspendAndDeleteAWaitingInstance() throws Exception {
        String id = startWaiting("suspended");
        // Read from the engine because startWaiting returns only the instance id.
        String definitionId = engineRuntimeService.createProcessInstanceQuery().processInstanceId(id).singleResult().getProcessDefinitionId();

        runtimeService.suspendProcessInstanceById(id);
        assertTrue(isSuspended(id));
        engineRuntimeService.activateProcessInstanceById(id);
        runtimeService.suspendProcessInstanceByProcessDefinitionId(definitionId);
        assertTrue(isSuspended(id));
        engineRuntimeService.activateProcessInstanceById(id);
        runtimeService.suspendProcessInstanceByProcessDefinitionKey("suspended");
        assertTrue(isSuspended(id));

        // Delete removes the runtime instance, while history keeps the given reason.
        runtimeService.deleteProcessInstance(id, "cancelled");
        assertNull(engineRuntimeService.createProcessInstanceQuery().processInstanceId(id).singleResult());
        assertEquals("cancelled", historyService.createHistoricProcessInstanceQuery().processInstanceId(id).singleResult().getDeleteReason());
    }

    /**
     * Queries the engine each time; the module's ProcessInstance only holds its state at start and
     * would not show suspension.
     */
    private boolean isSuspended(String id) {
        return engineRuntimeService.createProcessInstanceQuery().processInstanceId(id).singleResult().isSuspended();
    }

    /**
     * Runs only the listener auto-configuration in a bare context and expects a user bean named
     * endExecutionListener to be the one returned.
     */
    @Test
    void applicationBeanReplacesTheDefault() {
        ExecutionListener own = execution -> {
        };
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(CamundaListenerConfig.class))
                .withBean("endExecutionListener", ExecutionListener.class, () -> own)
                .run(context -> assertSame(own, context.getBean("endExecutionListener")));
    }
}
