/*
 * Request parameters for anchor data, carrying a PageTabEntityConfig that tells which kind of
 * request they describe; config stays null until setConfig is called.
 */
package cn.valratia.main.homepage.tabcontent.data;

import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;

/**
 * 数据加载请求参数
 * 通过config区分具体哪种请求参数
 */

public class AnchorSrc extends IHttpClient.Params
{
    PageTabEntityConfig config;

    public PageTabEntityConfig getConfig()
    {
        return config;
    }

    public void setConfig(PageTabEntityConfig config)
    {
        this.config = config;
    }
}
