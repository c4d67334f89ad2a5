package syvavan.senseme.com.effects.helper;

import syvavan.senseme.com.effects.entity.BeautyAgentResponse;

/**
 * AI美颜智能体管理接口
 * <p>
 */
public interface IBeautyAgentManager {

    /**
     * 调用AI美颜智能体获取美颜参数
     *
     * @param requirement    用户的自然语言描述需求
     * @param systemPrompt   可选的System Prompt
     * @param callback       调用结果回调
     */
    void callBeautyAgent(String requirement, String systemPrompt, BeautyAgentCallback callback);

    /**
     * 清除conversation历史，开始新的对话
     */
    void clearConversationHistory();

    /**
     * 测试API连接
     *
     * @param callback 测试结果回调
     */
    void testApi(BeautyAgentCallback callback);

    /**
     * AI美颜智能体调用结果回调接口
     */
    interface BeautyAgentCallback {
        /**
         * 调用成功回调
         *
         * @param response 美颜智能体响应结果
         */
        void onSuccess(BeautyAgentResponse response);

        /**
         * 调用失败回调
         *
         * @param errorMessage 错误信息
         */
        void onFailure(String errorMessage);
    }
}
