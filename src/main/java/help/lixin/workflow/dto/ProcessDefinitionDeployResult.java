/*
 * Values returned after deploying a process definition. In the tests, the id begins with key,
 * version and a colon, such as deployed:1:, and redeploying an unchanged model returns the same id
 * with version 1.
 */
package help.lixin.workflow.dto;

/**
 * 流程定义的部署结果
 */
public class ProcessDefinitionDeployResult {

    private String id;

    private String key;

    private String name;

    private int version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
