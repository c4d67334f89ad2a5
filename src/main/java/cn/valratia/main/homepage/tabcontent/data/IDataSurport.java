/*
 * Base for data sources that report loaded lists to one IDataResponse listener, tagging each
 * delivery with TYPE_REFRESH, TYPE_MORE or TYPE_ERROR and whether more pages exist.
 */
package cn.valratia.main.homepage.tabcontent.data;

import java.util.List;

/**
 * 请求数据
 */

public abstract class IDataSurport
{
    public  static final  int TYPE_REFRESH = 0;
    public static final int TYPE_MORE = 1;
    public static final int TYPE_ERROR = 2;


    protected IDataResponse responseListener;

    public interface IDataResponse<T>
    {
        public void onDataLoaded(List<T> data, int type, boolean hasPage);
    }

    public void setResponseListener(IDataResponse responseListener)
    {
        this.responseListener = responseListener;
    }

}
