/*
 * Turns a ProcessDefinition into a Camunda BPMN model in three passes over one model instance.
 * convert first creates the definitions and process elements. It then hands each node definition
 * to the factory registered in the plugin map under the node's exact runtime class, and each
 * factory adds its element under the definition's id. processLink then looks those elements up by
 * id to connect sequence flows and nodes, and processBpmnDiagram builds the diagram, whose shapes
 * and edges refer to the same ids. The passes must run in this order because each later one
 * resolves ids created by an earlier one.
 */
package help.lixin.workflow.camunda7.service.impl;

import help.lixin.workflow.camunda7.service.IFlowNodeFactoryService;
import help.lixin.workflow.camunda7.service.IProcessDefinitionConvertService;
import help.lixin.workflow.camunda7.service.ctx.FlowNodeContext;
import help.lixin.workflow.di.AbstractElementDefinition;
import help.lixin.workflow.di.BoundsDefinition;
import help.lixin.workflow.di.DiagramDefinition;
import help.lixin.workflow.di.EdgeDefinition;
import help.lixin.workflow.di.LabelDefinition;
import help.lixin.workflow.di.PlaneDefinition;
import help.lixin.workflow.di.ShapeDefinition;
import help.lixin.workflow.di.WaypointDefinition;
import help.lixin.workflow.instance.BaseElementDefinition;
import help.lixin.workflow.instance.FlowNodeDefinition;
import help.lixin.workflow.instance.ProcessDefinition;
import help.lixin.workflow.instance.sequence.SequenceFlowDefinition;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.Definitions;
import org.camunda.bpm.model.bpmn.instance.FlowNode;
import org.camunda.bpm.model.bpmn.instance.Process;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnDiagram;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnEdge;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnLabel;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnPlane;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnShape;
import org.camunda.bpm.model.bpmn.instance.dc.Bounds;
import org.camunda.bpm.model.bpmn.instance.di.Waypoint;
import org.camunda.bpm.model.xml.instance.ModelElementInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CamundaProcessDefinitionConvertService implements IProcessDefinitionConvertService {

    private final Logger logger = LoggerFactory.getLogger(CamundaProcessDefinitionConvertService.class);

    /**
     * 插件服务
     */
    private Map<Class, IFlowNodeFactoryService> plugins = new ConcurrentHashMap<>();

    /**
     * A null map keeps the empty default, so convert then fails with the unsupported-node error
     * for every element instead of a NullPointerException. A non-null map is stored by reference,
     * so entries added to it later are seen by convert.
     */
    public CamundaProcessDefinitionConvertService(Map<Class, IFlowNodeFactoryService> plugins) {
        if (Objects.nonNull(plugins)) {
            this.plugins = plugins;
        }
    }

    /**
     * Same null rule as the constructor: a null argument leaves the current map in place.
     */
    public void setPlugins(Map<Class, IFlowNodeFactoryService> plugins) {
        if (Objects.nonNull(plugins)) {
            this.plugins = plugins;
        }
    }

    /**
     * 将{@link ProcessDefinition}转化为 {@link BpmnModelInstance}
     *
     * @param processDefinition {@link ProcessDefinition}
     * @return BpmnModelInstance
     * @throws Exception 异常
     */
    @Override
    public BpmnModelInstance convert(ProcessDefinition processDefinition) throws Exception {

        // 获取流程Id和流程名称
        String id = processDefinition.getId();
        String name = processDefinition.getName();

        // 创建空白流程实例
        BpmnModelInstance modelInstance = Bpmn.createEmptyModel();

        // 创建定义实例
        Definitions definitions = modelInstance.newInstance(Definitions.class);
        // A stable id keeps the XML of an unchanged model identical, so duplicate filtering applies.
        definitions.setId(String.format("definitions_%s", id));
        // Declares the bpmn, bpmndi, dc and di prefixes on the root element so that the process
        // and diagram elements added later are written with those prefixes in the XML.
        definitions.setTargetNamespace("http://camunda.org/schema/1.0/bpmn");
        definitions.getDomElement().registerNamespace("bpmn", "http://www.omg.org/spec/BPMN/20100524/MODEL");
        definitions.getDomElement().registerNamespace("bpmndi", "http://www.omg.org/spec/BPMN/20100524/DI");
        definitions.getDomElement().registerNamespace("dc", "http://www.omg.org/spec/DD/20100524/DC");
        definitions.getDomElement().registerNamespace("di", "http://www.omg.org/spec/DD/20100524/DI");
        modelInstance.setDefinitions(definitions);

        // 创建流程定义
        Process process = modelInstance.newInstance(Process.class);
        // The process reuses the definition id, so an id of order gives the process id order and
        // the definitions id definitions_order; marking it executable lets the engine start
        // instances of it.
        process.setId(id);
        process.setName(name);
        process.setExecutable(true);

        // The process is attached before the node loop because every factory adds its element as a
        // child of this process.
        definitions.addChildElement(process);

        // 开始组装流程
        for (BaseElementDefinition element : processDefinition.getNodes()) {

            // 创建流程节点上下文
            FlowNodeContext ctx = new FlowNodeContext(element, modelInstance, process);

            // 获取节点业务处理插件
            IFlowNodeFactoryService nodePluginService = plugins.get(element.getClass());
            // The lookup uses the element's exact runtime class, so a subclass of a supported
            // definition type has no factory unless it is registered itself. Nodes are built in
            // list order, and any unsupported node aborts the whole conversion with this
            // exception, leaving the partly built model unused.
            if (null == nodePluginService) {
                String msg = String.format("不支持[%s]节点", element.getClass());
                throw new RuntimeException(msg);
            }

            // 将流程节点组装到process中去
            nodePluginService.apply(ctx);
        }

        // 开始组装流程
        processLink(modelInstance, processDefinition);

        // Diagram 组装
        processBpmnDiagram(modelInstance, definitions, processDefinition);

        // 输出日志
        if (logger.isDebugEnabled()) {
            // The whole model is serialized only when debug logging is enabled, since this writes
            // the full XML string.
            String xml = Bpmn.convertToString(modelInstance);
            logger.debug(xml);
        }

        // 返回流程实例
        return modelInstance;
    }

    /**
     * 处理DI
     *
     * @param modelInstance 流程实例
     * @param definitions   定义
     */
    protected void processBpmnDiagram(BpmnModelInstance modelInstance,
                                      Definitions definitions,
                                      ProcessDefinition processDefinition) {
        // Without a diagram the model gets no DI section and nothing is added; with a diagram but
        // no plane, an empty BPMNDiagram element is still added.
        DiagramDefinition diagram = processDefinition.getDiagram();
        if (null != diagram) {
            String id = diagram.getId();

            BpmnDiagram bpmnDiagram = modelInstance.newInstance(BpmnDiagram.class);
            bpmnDiagram.setId(id);

            definitions.addChildElement(bpmnDiagram);

            PlaneDefinition planeDefinition = diagram.getPlane();
            if (null != planeDefinition) {
                String planeId = planeDefinition.getId();
                String planeRef = planeDefinition.getRef();

                BpmnPlane bpmnPlane = modelInstance.newInstance(BpmnPlane.class);
                bpmnDiagram.addChildElement(bpmnPlane);

                bpmnPlane.setId(planeId);
                // The plane is bound to the element found under planeRef, for example the process
                // when planeRef equals the process id set in convert.
                bpmnPlane.setBpmnElement(modelInstance.getModelElementById(planeRef));

                List<AbstractElementDefinition> elements = planeDefinition.getElements();
                if (null != elements) {
                    // Each plane element becomes a shape or an edge attached to this plane; any
                    // other definition type throws and stops the conversion.
                    for (AbstractElementDefinition elementDefinition : elements) {
                        createModelElementInstance(modelInstance, bpmnPlane, elementDefinition);
                    }
                }
            }
        }
    }

    /**
     * 处理Link
     *
     * @param modelInstance        流程实例
     * @param processDefinition    流程
     */
    protected void processLink(BpmnModelInstance modelInstance,
                               ProcessDefinition processDefinition) {

        // 获取流程节点信息
        List<BaseElementDefinition> nodes = processDefinition.getNodes();
        // Runs after every factory has added its element, so the ids named in sources, targets,
        // source and target can be resolved. A node is wired only when its definition and the
        // model element found under its id have matching types; a node with no element under its
        // id is skipped.
        for (BaseElementDefinition node : nodes) {

            // 获取节点Id
            String nodeId = node.getId();

            // 获取FlowNode
            ModelElementInstance modelElement = modelInstance.getModelElementById(nodeId);

            // FlowNode
            if (node instanceof FlowNodeDefinition && modelElement instanceof FlowNode) {
                FlowNode flowNode = (FlowNode) modelElement;

                FlowNodeDefinition flowNodeDefinition = (FlowNodeDefinition) node;
                List<String> sources = flowNodeDefinition.getSources();
                List<String> targets = flowNodeDefinition.getTargets();

                if (Objects.nonNull(sources)) {
                    // Each source id must name a sequence flow, otherwise the cast throws
                    // ClassCastException; e.g. a task with sources [flow1] gets flow1 added to its
                    // incoming references.
                    List<SequenceFlow> incomings = sources.stream()
                            .map(sourceId -> modelInstance.getModelElementById(sourceId))
                            .map(sourceElement -> (SequenceFlow) sourceElement)
                            .collect(Collectors.toList());
                    flowNode.getIncoming().addAll(incomings);
                }

                if (Objects.nonNull(targets)) {
                    // Same rule as for sources: each target id must name a sequence flow, which is
                    // appended to the node's outgoing references.
                    List<SequenceFlow> outgoings = targets.stream()
                            .map(targetId -> modelInstance.getModelElementById(targetId))
                            .map(targetElement -> (SequenceFlow) targetElement)
                            .collect(Collectors.toList());
                    flowNode.getOutgoing().addAll(outgoings);
                }
            }

            // SequenceFlow
            if (node instanceof SequenceFlowDefinition && modelElement instanceof SequenceFlow) {
                SequenceFlow sequenceFlow = (SequenceFlow) modelElement;

                SequenceFlowDefinition sequenceFlowDefinition = (SequenceFlowDefinition) node;
                String source = sequenceFlowDefinition.getSource();
                String target = sequenceFlowDefinition.getTarget();

                // Source and target are set only when present; e.g. a flow with source start and
                // target task1 gets sourceRef start and targetRef task1.
                if (Objects.nonNull(source)) {
                    sequenceFlow.setSource(modelInstance.getModelElementById(source));
                }

                if (Objects.nonNull(target)) {
                    sequenceFlow.setTarget(modelInstance.getModelElementById(target));
                }
            }
        }
    }

    protected ModelElementInstance createModelElementInstance(BpmnModelInstance modelInstance,
                                                              BpmnPlane bpmnPlane,
                                                              AbstractElementDefinition elementDefinition) {
        // Dispatches on the runtime type of the DI definition; the element returned is already
        // attached to the plane.
        if (elementDefinition instanceof ShapeDefinition) {
            return createBpmnShape(modelInstance, bpmnPlane, elementDefinition);
        } else if (elementDefinition instanceof EdgeDefinition) {
            return createBpmnEdge(modelInstance, bpmnPlane, elementDefinition);
        } else {
            throw new RuntimeException("不支持的元素");
        }
    }

    protected BpmnEdge createBpmnEdge(BpmnModelInstance modelInstance,
                                      BpmnPlane bpmnPlane,
                                      AbstractElementDefinition elementDefinition) {
        EdgeDefinition edgeDefinition = (EdgeDefinition) elementDefinition;

        // The edge is attached to the plane, then bound to the model element whose id is the
        // definition's ref.
        BpmnEdge edge = modelInstance.newInstance(BpmnEdge.class);
        bpmnPlane.addChildElement(edge);

        String id = edgeDefinition.getId();
        String ref = edgeDefinition.getRef();
        edge.setId(id);
        edge.setBpmnElement(modelInstance.getModelElementById(ref));

        LabelDefinition labelDefinition = edgeDefinition.getLabel();
        // A label is added only when defined, and its bounds only when present, so a label without
        // bounds is written as an empty BPMNLabel.
        if (null != labelDefinition) {
            BpmnLabel bpmnLabel = modelInstance.newInstance(BpmnLabel.class);
            edge.addChildElement(bpmnLabel);

            bpmnLabel.setId(labelDefinition.getId());

            BoundsDefinition labelDefinitionBounds = labelDefinition.getBounds();
            if (null != labelDefinitionBounds) {
                Bounds bounds = modelInstance.newInstance(Bounds.class);
                bpmnLabel.addChildElement(bounds);

                bounds.setX(labelDefinitionBounds.getX());
                bounds.setY(labelDefinitionBounds.getY());
                bounds.setWidth(labelDefinitionBounds.getWidth());
                bounds.setHeight(labelDefinitionBounds.getHeight());
            }
        }

        List<WaypointDefinition> waypoints = edgeDefinition.getWaypoints();
        // Waypoints are appended in list order, which is the order the drawn line follows; e.g.
        // [(100,120),(200,120)] draws one horizontal segment.
        if (null != waypoints) {
            for (WaypointDefinition waypointDefinition : waypoints) {
                Waypoint waypoint = modelInstance.newInstance(Waypoint.class);
                edge.addChildElement(waypoint);

                waypoint.setX(waypointDefinition.getX());
                waypoint.setY(waypointDefinition.getY());
            }
        }

        return edge;
    }

    protected BpmnShape createBpmnShape(BpmnModelInstance modelInstance, BpmnPlane bpmnPlane, AbstractElementDefinition elementDefinition) {
        ShapeDefinition shapeDefinition = (ShapeDefinition) elementDefinition;

        BpmnShape shape = modelInstance.newInstance(BpmnShape.class);
        bpmnPlane.addChildElement(shape);

        shape.setId(shapeDefinition.getId());
        // The shape is bound to the model element whose id is the definition's ref, e.g. ref task1
        // for the service task with that id.
        shape.setBpmnElement(modelInstance.getModelElementById(shapeDefinition.getRef()));

        LabelDefinition labelDefinition = shapeDefinition.getLabel();
        if (null != labelDefinition) {
            BpmnLabel bpmnLabel = modelInstance.newInstance(BpmnLabel.class);
            shape.addChildElement(bpmnLabel);

            bpmnLabel.setId(labelDefinition.getId());
            BoundsDefinition labelDefinitionBounds = labelDefinition.getBounds();
            // These bounds place the label text and are nested inside the label, separate from the
            // shape's own bounds added below.
            if (null != labelDefinitionBounds) {
                Bounds bounds = modelInstance.newInstance(Bounds.class);
                bpmnLabel.addChildElement(bounds);

                bounds.setX(labelDefinitionBounds.getX());
                bounds.setY(labelDefinitionBounds.getY());
                bounds.setWidth(labelDefinitionBounds.getWidth());
                bounds.setHeight(labelDefinitionBounds.getHeight());
            }
        }

        BoundsDefinition shapeBoundsDefinition = shapeDefinition.getBounds();
        // Shape bounds are optional here; without them the shape has no position or size in the
        // diagram.
        if (null != shapeBoundsDefinition) {
            Bounds bounds = modelInstance.newInstance(Bounds.class);
            shape.addChildElement(bounds);

            bounds.setX(shapeBoundsDefinition.getX());
            bounds.setY(shapeBoundsDefinition.getY());
            bounds.setWidth(shapeBoundsDefinition.getWidth());
            bounds.setHeight(shapeBoundsDefinition.getHeight());
        }

        return shape;
    }

}
