/*
 * Keeps a process-wide blacklist and whitelist of anchor ids and strips matching entries from
 * loaded anchor lists. addAnchorId grows the blacklist and raises a flag that consumePendingUpdate
 * reads once and clears. loadWhiteList fills the whitelist asynchronously from the server.
 * removeFiltered keeps ad entries, drops anchors outside an active whitelist, then drops
 * blacklisted ones, and reports whether anything was removed.
 */
package cn.valratia.main.homepage.tabcontent.data;

import com.lzy.okgo.model.Response;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 过滤器,包含黑名单白名单
 */

public class AnchorFillter
{
    /**
     * Blacklisted ids in insertion order; duplicates are kept, and lookups scan the whole list.
     */
    private final List<Long> anchorIds = new ArrayList<>();
    /**
     * Filled only by loadWhiteList responses and never cleared, so each successful load appends
     * its ids again.
     */
    private final List<Long> whiteList = new ArrayList<Long>();


    private boolean pendingUpdate;//更新了名单

    static AnchorFillter instance ;


    private AnchorFillter()
    {

    }

    /**
     * Created on the first call and reused afterwards, with no locking around the creation.
     */
    public static AnchorFillter getInstance()
    {
        if(instance == null)
        {
            instance = new AnchorFillter();
        }

        return instance;
    }


    /**
     * The whitelist applies only when the switch enables it and at least one id has arrived; until
     * then, every non-blacklisted anchor passes.
     */
    private boolean isWhiteListArrivable()
    {
       return UtilSwitch.getInstance().isFilterWhiteList() && whiteList.size() !=0;
    }

    /**
     * With blacklist false, nothing is recorded.
     */
    public void addAnchorId(long anchorId,boolean blacklist)
    {
        try
        {
            if(blacklist)
            {
                anchorIds.add(anchorId);
                pendingUpdate = true;
            }
        }catch (Exception ex)
        {
            UtilLog.log("anchor",ex.toString());
        }

    }

    public void loadWhiteList()
    {
        // Appending the current time as the query string makes every request URL distinct.
        IHttpClient.create().setUrl(ZhiboContext.URL_WHITE_LIST+"?"+System.currentTimeMillis()).setListener(new URLListner<String>()
        {
            @Override
            public void onError(Response<String> response)
            {
                super.onError(response);

            }

            @Override
            public String parse(String data)
            {
                return data;
            }

            @Override
            public void onData(String data)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only a response with code 200 adds ids; a missing list array makes ids null,
                    // and the resulting exception is only printed.
                    if(jsonObject.optInt("code")== 200)
                    {
                        JSONArray ids = jsonObject.optJSONArray("list");
                        for (int ix = 0;ix<ids.length();ix++)
                        {
                            long id = ids.optLong(ix);
                            whiteList.add(id);
                        }
                    }
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }).execute2();
    }

    public boolean containsAnchor(long anchorId)
    {
        for(long id:anchorIds)
        {
            if(anchorId == id)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 存在需要更新
     */
    public boolean consumePendingUpdate()
    {
        // Read-and-reset: returns true once after one or more blacklist additions, then false
        // until the next one.
        boolean pendingUpdate = this.pendingUpdate;
        this.pendingUpdate = false;
        return pendingUpdate;
    }

    /**
     * Example: with whitelist {5} active and blacklist {7}, the list [ad, 5, 7, 9] becomes [ad, 5]
     * and the method returns true. An element that is neither an ad nor an AnchorInfo throws on
     * the cast and ends the scan, leaving later items unchecked.
     */
    public boolean removeFiltered(List<AbsInfo> anchorList)
    {

        boolean  isUpdated = false;
        if(anchorList != null)
        {
            Iterator iterator = anchorList.iterator();
            while(iterator.hasNext())
            {
                boolean removed = false;
                try
                {
                    AbsInfo absInfo = (AbsInfo) iterator.next();
                    if(absInfo.isAD())
                    {
                        // 广告位保留着吧
                        continue;
                    }
                    ZhuboInfo.AnchorInfo anchorInfo = (ZhuboInfo.AnchorInfo) absInfo;
                    if(isWhiteListArrivable() && !whiteList.contains(anchorInfo.id))
                    {
                        removed = true;
                        iterator.remove();
                    }else if(containsAnchor(anchorInfo.id))
                    {
                        removed = true;
                        iterator.remove();
                    }
                    if(removed)
                    {
                        isUpdated = true;
                    }
                }catch (Exception ex)
                {
                    // 删除失败时也视为已更新
                    return isUpdated || removed;
                }

            }
        }
        return isUpdated;

    }
}
