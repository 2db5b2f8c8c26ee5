/*
 * Runtime operations on deployed processes: starting instances by key or definition id, reading
 * and changing execution variables, suspending and deleting. Started instances are returned as the
 * module's own ProcessInstance, not the engine's type. In the tests, starting by key runs the
 * newest version, and an instance waiting at an async task can have its variables set, read and
 * removed through these methods.
 */
package help.lixin.workflow.engine.api;

import help.lixin.workflow.model.ProcessInstance;

import java.util.Collection;
import java.util.Map;

/**
 * 流程引擎的运行时服务
 */
public interface IProcessEngineRuntimeService {

    /**
     * Starts the newest deployed version for the key; the map becomes the instance's variables,
     * and in the tests completion callbacks run only when it holds a businessId entry.
     */
    ProcessInstance startProcessInstanceByKey(String processDefinitionKey, String businessKey, Map<String, Object> variables);

    /**
     * Starts exactly the given definition version, e.g. an older id after a newer deploy of the
     * same key.
     */
    ProcessInstance startProcessInstanceById(String processDefinitionId, String businessKey, Map<String, Object> variables);

    void deleteProcessInstance(String processInstanceId, String deleteReason);

    Map<String, Object> getVariables(String executionId);

    Map<String, Object> getVariablesLocal(String executionId);

    Map<String, Object> getVariables(String executionId, Collection<String> variableNames);

    Map<String, Object> getVariablesLocal(String executionId, Collection<String> variableNames);

    Object getVariable(String executionId, String variableName);

    void setVariables(String executionId, Map<String, ?> variables);

    void setVariable(String executionId, String variableName, Object value);

    void setVariableLocal(String executionId, String variableName, Object value);

    void setVariablesLocal(String executionId, Map<String, ?> variables);

    void removeVariable(String executionId, String variableName);

    void removeVariableLocal(String executionId, String variableName);

    void removeVariables(String executionId, Collection<String> variableNames);

    void removeVariablesLocal(String executionId, Collection<String> variableNames);

    void suspendProcessInstanceById(String processInstanceId);

    void suspendProcessInstanceByProcessDefinitionId(String processDefinitionId);

    void suspendProcessInstanceByProcessDefinitionKey(String processDefinitionKey);
}
