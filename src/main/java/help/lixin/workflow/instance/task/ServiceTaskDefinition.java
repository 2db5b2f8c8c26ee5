/*
 * Service task whose behaviour is chosen during conversion. A non-null taskListener is used as the
 * delegate, either as an expression like ${beanDelegate} or as a class name. A null one makes the
 * task call ${pluginBridge}, with pluginCode, plugin and params stored as properties named
 * pluginCode, plugin and pluginParams.
 */
package help.lixin.workflow.instance.task;

import help.lixin.workflow.instance.FlowNodeDefinition;

/**
 * 服务任务节点，taskListener 为委托表达式(${bean})或类名，空时由 pluginBridge 处理
 */
public class ServiceTaskDefinition extends FlowNodeDefinition {

    /**
     * With job execution disabled, as in the tests, a true value leaves the started instance
     * waiting before this task.
     */
    private boolean async;

    private String taskListener;

    private String pluginCode;

    private String plugin;

    private String params;

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public String getTaskListener() {
        return taskListener;
    }

    public void setTaskListener(String taskListener) {
        this.taskListener = taskListener;
    }

    public String getPluginCode() {
        return pluginCode;
    }

    public void setPluginCode(String pluginCode) {
        this.pluginCode = pluginCode;
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
