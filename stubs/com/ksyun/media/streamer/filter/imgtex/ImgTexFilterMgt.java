// Stand-in for the KSY live streamer SDK (camera capture, GL filters, encoder and RTMP push: a device, not served here).
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;
import java.util.List;

/** The streamer's filter chain: one beauty filter of a type (0 = none) and an extra filter. */
public class ImgTexFilterMgt {
    private final List<ImgFilterBase> filters = new ArrayList<ImgFilterBase>();
    private ImgFilterBase extraFilter;
    private int filterType;

    public synchronized void setFilter(GLRender glRender, int type) {
        filterType = type;
        filters.clear();
        if (type != 0) {
            // Any nonzero type adds a pass-through filter; the SDK builds that type's beauty
            // filter.
            filters.add(new ImgTexFilter(glRender));
        }
    }

    public synchronized List<ImgFilterBase> getFilter() {
        return new ArrayList<ImgFilterBase>(filters);
    }

    public synchronized int getFilterType() {
        return filterType;
    }

    public synchronized void setExtraFilter(ImgFilterBase filter) {
        extraFilter = filter;
    }

    public synchronized ImgFilterBase getExtraFilter() {
        return extraFilter;
    }
}
