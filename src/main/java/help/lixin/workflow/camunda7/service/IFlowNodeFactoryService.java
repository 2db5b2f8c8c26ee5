package help.lixin.workflow.camunda7.service;

import help.lixin.workflow.camunda7.service.ctx.FlowNodeContext;

/**
 * 流程节点支持接口
 *
 */
public interface IFlowNodeFactoryService {

    /**
     * 支持得类型
     *
     * @return
     */
    Class support();

    /**
     * 应用
     *
     * @param ctx
     * @throws Exception
     */
    void apply(FlowNodeContext ctx) throws Exception;
}
