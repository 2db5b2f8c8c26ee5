/*
 * Implements the engine's runtime interface by passing each call straight to Camunda 7's
 * RuntimeService. The two start methods are the only ones that change the result: they turn
 * Camunda's process instance into the domain ProcessInstance through toProcessInstance. Variable
 * access comes in two forms. The plain methods work on the execution together with its parent
 * scopes. The Local methods touch only the execution's own scope.
 */
package help.lixin.workflow.camunda7.engine.api.impl;

import help.lixin.workflow.engine.api.IProcessEngineRuntimeService;
import help.lixin.workflow.model.ProcessInstance;

import java.util.Collection;
import java.util.Map;

import org.camunda.bpm.engine.RuntimeService;

public class CamundaProcessEngineRuntimeService implements IProcessEngineRuntimeService {

    private final RuntimeService runtimeService;

    public CamundaProcessEngineRuntimeService(RuntimeService runtimeService) {
        this.runtimeService = runtimeService;
    }

    @Override
    public ProcessInstance startProcessInstanceByKey(String processDefinitionKey, String businessKey, Map<String, Object> variables) {
        // Camunda starts the latest deployed version of the definition with this key. It stores
        // businessKey on the instance and sets variables before the first activity runs.
        org.camunda.bpm.engine.runtime.ProcessInstance processInstance = runtimeService.startProcessInstanceByKey(processDefinitionKey, businessKey, variables);
        return toProcessInstance(processInstance);
    }

    @Override
    public ProcessInstance startProcessInstanceById(String processDefinitionId, String businessKey, Map<String, Object> variables) {
        // Starting by id pins one exact definition version instead of the latest one for a key.
        org.camunda.bpm.engine.runtime.ProcessInstance processInstance = runtimeService.startProcessInstanceById(processDefinitionId, businessKey, variables);
        return toProcessInstance(processInstance);
    }

    @Override
    public void deleteProcessInstance(String processInstanceId, String deleteReason) {
        runtimeService.deleteProcessInstance(processInstanceId, deleteReason);
    }

    @Override
    public Map<String, Object> getVariables(String executionId) {
        // The result includes variables visible from parent scopes, up to the process instance.
        return runtimeService.getVariables(executionId);
    }

    @Override
    public Map<String, Object> getVariablesLocal(String executionId) {
        // Only variables stored on this execution's own scope are returned, with parent scopes
        // ignored.
        return runtimeService.getVariablesLocal(executionId);
    }

    @Override
    public Map<String, Object> getVariables(String executionId, Collection<String> variableNames) {
        // Only the named variables are returned. Names that do not exist are left out of the map.
        return runtimeService.getVariables(executionId, variableNames);
    }

    @Override
    public Map<String, Object> getVariablesLocal(String executionId, Collection<String> variableNames) {
        return runtimeService.getVariablesLocal(executionId, variableNames);
    }

    @Override
    public Object getVariable(String executionId, String variableName) {
        return runtimeService.getVariable(executionId, variableName);
    }

    @Override
    public void setVariables(String executionId, Map<String, ?> variables) {
        // In Camunda, a variable that already exists is updated in the scope that holds it, and a
        // new one goes to the highest scope, the process instance.
        runtimeService.setVariables(executionId, variables);
    }

    @Override
    public void setVariable(String executionId, String variableName, Object value) {
        runtimeService.setVariable(executionId, variableName, value);
    }

    @Override
    public void setVariableLocal(String executionId, String variableName, Object value) {
        // A local set always writes on this execution, even if a parent scope already holds the
        // same name.
        runtimeService.setVariableLocal(executionId, variableName, value);
    }

    @Override
    public void setVariablesLocal(String executionId, Map<String, ?> variables) {
        runtimeService.setVariablesLocal(executionId, variables);
    }

    @Override
    public void removeVariable(String executionId, String variableName) {
        runtimeService.removeVariable(executionId, variableName);
    }

    @Override
    public void removeVariableLocal(String executionId, String variableName) {
        runtimeService.removeVariableLocal(executionId, variableName);
    }

    @Override
    public void removeVariables(String executionId, Collection<String> variableNames) {
        runtimeService.removeVariables(executionId, variableNames);
    }

    @Override
    public void removeVariablesLocal(String executionId, Collection<String> variableNames) {
        runtimeService.removeVariablesLocal(executionId, variableNames);
    }

    @Override
    public void suspendProcessInstanceById(String processInstanceId) {
        runtimeService.suspendProcessInstanceById(processInstanceId);
    }

    @Override
    public void suspendProcessInstanceByProcessDefinitionId(String processDefinitionId) {
        // This suspends every instance of one definition version.
        runtimeService.suspendProcessInstanceByProcessDefinitionId(processDefinitionId);
    }

    @Override
    public void suspendProcessInstanceByProcessDefinitionKey(String processDefinitionKey) {
        // A key covers every version of the definition, so instances of all versions are
        // suspended.
        runtimeService.suspendProcessInstanceByProcessDefinitionKey(processDefinitionKey);
    }

    /**
     * Only six fields are copied, and any other data on Camunda's instance is dropped. If a
     * process finishes entirely during the start call, for example one with only a start and an
     * end event, ended is already true here.
     */
    protected ProcessInstance toProcessInstance(org.camunda.bpm.engine.runtime.ProcessInstance camundaProcessInstance) {
        ProcessInstance processInstance = new ProcessInstance();

        processInstance.setSuspended(camundaProcessInstance.isSuspended());
        processInstance.setEnded(camundaProcessInstance.isEnded());
        processInstance.setProcessInstanceId(camundaProcessInstance.getProcessInstanceId());
        processInstance.setProcessDefinitionId(camundaProcessInstance.getProcessDefinitionId());
        processInstance.setBusinessKey(camundaProcessInstance.getBusinessKey());
        processInstance.setRootProcessInstanceId(camundaProcessInstance.getRootProcessInstanceId());

        return processInstance;
    }
}
