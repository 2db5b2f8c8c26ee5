/*
 * Unit tests for converting a ProcessDefinition into a Camunda BPMN model without a Spring
 * context; the converter is wired by hand from the factory configuration. One test builds the
 * example start, task and end process with a shape, a label and an edge. It validates the model
 * against the BPMN schema, then checks node links, plugin properties, the end listener and diagram
 * references. The other test checks the messages thrown for an unsupported node class and an
 * unsupported diagram element.
 */
package help.lixin.workflow.camunda7.service.impl;

import help.lixin.workflow.camunda7.config.CamundaFlowNodeFactoryConfig;
import help.lixin.workflow.camunda7.service.IProcessDefinitionConvertService;
import help.lixin.workflow.di.AbstractElementDefinition;
import help.lixin.workflow.di.BoundsDefinition;
import help.lixin.workflow.di.DiagramDefinition;
import help.lixin.workflow.di.EdgeDefinition;
import help.lixin.workflow.di.LabelDefinition;
import help.lixin.workflow.di.PlaneDefinition;
import help.lixin.workflow.di.ShapeDefinition;
import help.lixin.workflow.di.WaypointDefinition;
import help.lixin.workflow.instance.BaseElementDefinition;
import help.lixin.workflow.instance.ProcessDefinition;
import help.lixin.workflow.instance.task.ServiceTaskDefinition;

import java.util.List;
import java.util.stream.Collectors;

import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.EndEvent;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.bpmn.instance.ServiceTask;
import org.camunda.bpm.model.bpmn.instance.StartEvent;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnEdge;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnPlane;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnShape;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaExecutionListener;
import org.camunda.bpm.model.bpmn.instance.camunda.CamundaProperty;
import org.junit.jupiter.api.Test;

import static help.lixin.workflow.example.ExampleApplication.process;
import static help.lixin.workflow.example.ExampleApplication.task;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CamundaProcessDefinitionConvertServiceTest {

    private final IProcessDefinitionConvertService convertService = converter();

    /**
     * Calls the configuration's bean methods directly, passing one factory each for start, end,
     * sequence flow and service task. A node of another class, such as a bare
     * BaseElementDefinition, finds no factory and fails.
     */
    static IProcessDefinitionConvertService converter() {
        CamundaFlowNodeFactoryConfig config = new CamundaFlowNodeFactoryConfig();
        return config.camundaProcessDefinitionConvertService(List.of(config.startFactoryService(),
                config.endFactoryService(), config.sequenceFlowFactoryService(), config.serviceTaskFactoryService()));
    }

    /**
     * Fixed 36 by 36 size; only x and y differ between the shape and its label.
     */
    private static BoundsDefinition bounds(double x, double y) {
        BoundsDefinition bounds = new BoundsDefinition();
        bounds.setX(x);
        bounds.setY(y);
        bounds.setWidth(36);
        bounds.setHeight(36);
        return bounds;
    }

    /**
     * The plane's ref is order, and the converter links it to the process with that id, so callers
     * use process id order for the link to resolve.
     */
    private static DiagramDefinition diagram(AbstractElementDefinition... elements) {
        PlaneDefinition plane = new PlaneDefinition();
        plane.setId("plane");
        plane.setRef("order");
        plane.setElements(List.of(elements));
        DiagramDefinition diagram = new DiagramDefinition();
        diagram.setId("diagram");
        diagram.setPlane(plane);
        return diagram;
    }

    @Test
    void convertsNodesFlowsAndDiagram() throws Exception {
        ServiceTaskDefinition task = task(null);
        task.setPluginCode("code");
        task.setPlugin("plugin");
        // taskListener is null, so the task is expected to get ${pluginBridge} and these three
        // values as properties.
        task.setParams("{}");
        ProcessDefinition processDefinition = process("order", task);

        ShapeDefinition shape = new ShapeDefinition();
        shape.setId("task_di");
        shape.setRef("task");
        shape.setBounds(bounds(100, 80));
        LabelDefinition label = new LabelDefinition();
        label.setId("task_label");
        label.setBounds(bounds(100, 120));
        shape.setLabel(label);
        EdgeDefinition edge = new EdgeDefinition();
        edge.setId("flow1_di");
        edge.setRef("flow1");
        WaypointDefinition from = new WaypointDefinition();
        from.setX(36);
        from.setY(98);
        WaypointDefinition to = new WaypointDefinition();
        to.setX(100);
        to.setY(98);
        edge.setWaypoints(List.of(from, to));
        processDefinition.setDiagram(diagram(shape, edge));

        BpmnModelInstance model = convertService.convert(processDefinition);
        // Throws if the produced model does not satisfy the BPMN schema.
        Bpmn.validateModel(model);

        SequenceFlow flow1 = model.getModelElementById("flow1");
        assertEquals("start", flow1.getSource().getId());
        assertEquals("task", flow1.getTarget().getId());
        ServiceTask serviceTask = model.getModelElementById("task");
        // Each flow appears on both of its ends, filled from the nodes' sources and targets.
        assertEquals(List.of(flow1), List.copyOf(serviceTask.getIncoming()));
        assertEquals("flow2", serviceTask.getOutgoing().iterator().next().getId());
        assertEquals("flow1", ((StartEvent) model.getModelElementById("start")).getOutgoing().iterator().next().getId());
        assertEquals("${pluginBridge}", serviceTask.getCamundaDelegateExpression());
        // Property order is pluginCode, plugin, then params, and params is stored under the name
        // pluginParams.
        assertEquals(List.of("pluginCode=code", "plugin=plugin", "pluginParams={}"),
                serviceTask.getExtensionElements().getElementsQuery().filterByType(CamundaProperty.class).list().stream()
                        .map(p -> p.getCamundaName() + "=" + p.getCamundaValue()).collect(Collectors.toList()));

        EndEvent end = model.getModelElementById("end");
        assertEquals("flow2", end.getIncoming().iterator().next().getId());
        // The end event gets exactly one listener, bound to the end event through the
        // endExecutionListener bean expression.
        CamundaExecutionListener listener = end.getExtensionElements().getElementsQuery()
                .filterByType(CamundaExecutionListener.class).singleResult();
        assertEquals("end", listener.getCamundaEvent());
        assertEquals("${endExecutionListener}", listener.getCamundaDelegateExpression());

        BpmnShape bpmnShape = model.getModelElementById("task_di");
        // Shape ref task resolves to the service task itself, and the bounds and label bounds keep
        // their y values 80 and 120.
        assertEquals(serviceTask, bpmnShape.getBpmnElement());
        assertEquals(80, bpmnShape.getBounds().getY());
        assertEquals(120, bpmnShape.getBpmnLabel().getBounds().getY());
        BpmnEdge bpmnEdge = model.getModelElementById("flow1_di");
        assertEquals(flow1, bpmnEdge.getBpmnElement());
        // Waypoints keep their order: x 36 then x 100.
        assertEquals(List.of(36.0, 100.0), bpmnEdge.getWaypoints().stream().map(w -> w.getX()).collect(Collectors.toList()));
        // Plane ref order resolves to the process element with that id.
        assertEquals(model.getModelElementById("order"), ((BpmnPlane) model.getModelElementById("plane")).getBpmnElement());
    }

    @Test
    void unsupportedNodeOrDiagramElementFails() {
        ProcessDefinition unknownNode = process("p", task(null));
        // This add works only because process() wraps the nodes in a mutable ArrayList.
        unknownNode.getNodes().add(new BaseElementDefinition());
        // The message embeds the class through Class.toString, which gives "class " followed by
        // the fully qualified name.
        assertEquals("不支持[" + BaseElementDefinition.class + "]节点",
                assertThrows(RuntimeException.class, () -> convertService.convert(unknownNode)).getMessage());

        ProcessDefinition unknownElement = process("order", task(null));
        // An anonymous subclass is neither a shape nor an edge, so diagram conversion fails with a
        // fixed message.
        unknownElement.setDiagram(diagram(new AbstractElementDefinition() {
        }));
        assertEquals("不支持的元素", assertThrows(RuntimeException.class, () -> convertService.convert(unknownElement)).getMessage());
    }
}
