/*
 * Base class for pager tab fragments. In onCreate it stores getTabTitle() in the title field
 * before the superclass setup runs. On every resume it reports the screen to HMTAgentUtil.
 * autoRefresh is a no-op unless a subclass overrides it.
 */
package cn.valratia.zhibofragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.zhiboentity.ViewpagerInter;

public abstract class TabFragment extends Fragment implements ViewpagerInter  {
    abstract public String getTabTitle();


    public String title="";
    public String tabTag="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        title=getTabTitle();
        super.onCreate(savedInstanceState);



    }

    /**
     * Reloads the tab's content; tabs that load data override it.
     */
    public void autoRefresh() {
    }

    @Override
    public void onResume() {
        super.onResume();

            HMTAgentUtil.onResume(getContext());

    }

}
