package cn.valratia.info;

/**
 * A recharge agent's broadcast shown in the public chat; the content carries "agentid=".
 */
public class InfoAgentRechargeMsg extends InfoMsgBase {
    /**
     * Both values are kept as given; nothing here checks the content for "agentid=".
     */
    private final int templateID;
    private final String content;

    public InfoAgentRechargeMsg(int templateID, String content) {
        this.templateID = templateID;
        this.content = content;
    }

    public int getTemplateID() {
        return templateID;
    }

    public String getContent() {
        return content;
    }
}
