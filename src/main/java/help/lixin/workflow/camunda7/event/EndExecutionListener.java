/*
 * Engine execution listener that runs the registered completion callbacks when a process execution
 * ends. The callbacks run only when the execution carries a businessId variable, and each one gets
 * the full variable map.
 */
package help.lixin.workflow.camunda7.event;

import help.lixin.workflow.service.IProcessExecuteCompleteCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.ExecutionListener;

/**
 * @Description: 终止节点 流程监听器
 */
public class EndExecutionListener implements ExecutionListener {

    /**
     * The empty default means notify can iterate safely when the constructor receives null.
     */
    private List<IProcessExecuteCompleteCallback> processExecuteCompleteCallbacks = new ArrayList<>(0);

    public EndExecutionListener(List<IProcessExecuteCompleteCallback> processExecuteCompleteCallbacks) {
        if (null != processExecuteCompleteCallbacks) {
            this.processExecuteCompleteCallbacks = processExecuteCompleteCallbacks;
        }
    }

    @Override
    public void notify(DelegateExecution execution) throws Exception {
        // If businessId is set, it must be a String, or this cast throws.
        String businessId = (String) execution.getVariable("businessId");
        // When businessId is missing, no callback runs.
        if (null != businessId) {
            Map<String, Object> variables = execution.getVariables();
            // Every callback gets the same map of variables visible from this execution, and they
            // run in list order.
            processExecuteCompleteCallbacks.forEach(processInstanceEndCallback -> processInstanceEndCallback.callback(variables));
        }
    }
}
