/*
 * Returned by the start methods. Its fields are set once, when the instance is started, and
 * nothing here refreshes them afterwards.
 */
package help.lixin.workflow.model;

/**
 * 流程实例
 */
public class ProcessInstance {

    private String processInstanceId;

    private String processDefinitionId;

    private String businessKey;

    /**
     * For a top-level instance this equals processInstanceId, as the start-by-key test asserts.
     */
    private String rootProcessInstanceId;

    /**
     * Records the state at start time; a later suspend through the runtime service does not change
     * this object.
     */
    private boolean suspended;

    /**
     * Already true on return when the whole process finishes inside the start call, e.g. with a
     * non-async task.
     */
    private boolean ended;

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public void setProcessDefinitionId(String processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getRootProcessInstanceId() {
        return rootProcessInstanceId;
    }

    public void setRootProcessInstanceId(String rootProcessInstanceId) {
        this.rootProcessInstanceId = rootProcessInstanceId;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }
}
