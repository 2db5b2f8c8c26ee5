package help.lixin.workflow.service;

import java.util.Map;

/**
 * 流程实例执行完成的回调，由应用实现
 */
public interface IProcessExecuteCompleteCallback {

    /**
     * 回调
     *
     * @param variables 流程实例的变量
     */
    void callback(Map<String, Object> variables);
}
