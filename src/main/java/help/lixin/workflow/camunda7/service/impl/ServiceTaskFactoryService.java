/*
 * Converts a ServiceTaskDefinition into a Camunda service task and adds it to the process in the
 * context. It chooses how the task's behaviour is bound, maps the async flag to asyncBefore, and
 * copies plugin settings into camunda properties under the task's extension elements.
 */
package help.lixin.workflow.camunda7.service.impl;

import help.lixin.workflow.camunda7.service.IFlowNodeFactoryService;
import help.lixin.workflow.camunda7.service.ctx.FlowNodeContext;
import help.lixin.workflow.instance.task.ServiceTaskDefinition;

import java.util.Objects;

import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.bpmn.instance.Process;
import org.camunda.bpm.model.bpmn.instance.ServiceTask;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaProperty;

public class ServiceTaskFactoryService implements IFlowNodeFactoryService {

    /**
     * 任务监听器事件
     */
    private static final String DEFAULT_TASK_LISTENER_EVENT = "assignment";

    /**
     * Used as the task's delegate expression when the definition has no task listener, so such
     * tasks are run by the pluginBridge bean.
     */
    private static final String DEFAULT_TASK_LISTENER_DELEGATE_EXPRESSION = "${pluginBridge}";

    private static final String EXPRESSION_PREFIX = "$";

    @Override
    public Class support() {
        return ServiceTaskDefinition.class;
    }

    @Override
    public void apply(FlowNodeContext ctx) throws Exception {
        ServiceTaskDefinition serviceTaskDefinition = (ServiceTaskDefinition) ctx.getElement();
        BpmnModelInstance modelInstance = ctx.getModelInstance();
        Process process = ctx.getProcess();

        ServiceTask serviceTask = modelInstance.newInstance(ServiceTask.class);
        serviceTask.setId(serviceTaskDefinition.getId());
        serviceTask.setName(serviceTaskDefinition.getName());
        // With async true the engine commits before the task runs, so the task executes in a
        // separate job.
        serviceTask.setCamundaAsyncBefore(serviceTaskDefinition.isAsync());

        if (Objects.nonNull(serviceTaskDefinition.getTaskListener())) {
            // A value starting with $ is taken as a delegate expression such as ${myBean};
            // anything else, such as a.b.MyDelegate, is set as a class name.
            if (serviceTaskDefinition.getTaskListener().startsWith(EXPRESSION_PREFIX)) {
                serviceTask.setCamundaDelegateExpression(serviceTaskDefinition.getTaskListener());
            } else {
                serviceTask.setCamundaClass(serviceTaskDefinition.getTaskListener());
            }
        } else {
            serviceTask.setCamundaDelegateExpression(DEFAULT_TASK_LISTENER_DELEGATE_EXPRESSION);
        }

        // A fresh task has no extension elements, so a new container is created and set on the
        // task before any properties are added to it.
        ExtensionElements extensionElements = serviceTask.getExtensionElements();
        if (null == extensionElements) {
            extensionElements = modelInstance.newInstance(ExtensionElements.class);
        }

        serviceTask.setExtensionElements(extensionElements);

        // Each of pluginCode, plugin and pluginParams becomes one camunda property named after it,
        // only when its value is not null; e.g. pluginCode X gives name pluginCode, value X.
        String pluginCode = serviceTaskDefinition.getPluginCode();
        if (Objects.nonNull(pluginCode)) {
            CamundaProperty camundaProperty = modelInstance.newInstance(CamundaProperty.class);
            extensionElements.addChildElement(camundaProperty);
            camundaProperty.setCamundaName("pluginCode");
            camundaProperty.setCamundaValue(pluginCode);
        }

        String plugin = serviceTaskDefinition.getPlugin();
        String pluginParams = serviceTaskDefinition.getParams();

        // Properties are added in the order pluginCode, plugin, pluginParams, and a null value
        // leaves its property out rather than writing an empty one.
        if (Objects.nonNull(plugin)) {
            CamundaProperty camundaProperty = modelInstance.newInstance(CamundaProperty.class);
            extensionElements.addChildElement(camundaProperty);
            camundaProperty.setCamundaName("plugin");
            camundaProperty.setCamundaValue(plugin);
        }

        if (Objects.nonNull(pluginParams)) {
            CamundaProperty camundaProperty = modelInstance.newInstance(CamundaProperty.class);
            extensionElements.addChildElement(camundaProperty);
            camundaProperty.setCamundaName("pluginParams");
            camundaProperty.setCamundaValue(pluginParams);
        }

        // The task is added to the process last, after all its attributes and children are set.
        process.addChildElement(serviceTask);
    }

}
