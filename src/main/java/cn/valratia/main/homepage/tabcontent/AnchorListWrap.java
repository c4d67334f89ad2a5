package cn.valratia.main.homepage.tabcontent;

import cn.valratia.main.homepage.tabcontent.data.OkGsonSurport;

import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide browse list for stepping to the next and previous anchor. Pinned anchors come first
 * (on the anchor tab only), then the source's anchors. Ads are skipped while moving. The source is
 * held weakly so it can still be collected.
 */
public class AnchorListWrap {
    boolean dirty = false;

    private WeakReference<OkGsonSurport<AbsInfo>> surportRef;

    private AnchorListWrap() {
    }


    List<AbsInfo> list;
    int cursor;
    int pinnedCount;
    static AnchorListWrap instance;

    /**
     * Rebuilds a dirty list. If the size is unchanged, the next page has likely not arrived yet,
     * so the list stays dirty and is rebuilt again next time.
     */
    private List<AbsInfo> currentList() {
        if (dirty) {
            int lastCount = list.size();
            rebuildList();
            // stays dirty until the rebuilt list differs in size
            dirty = lastCount == list.size();
        }

        return list;
    }

    public static AnchorListWrap getInstance() {
        if (instance == null) {
            instance = new AnchorListWrap();
        }
        return instance;

    }

    /**
     * Returns the next non-ad entry after the cursor, wrapping to the start, without moving the
     * cursor. Any failure, including a list of only ads or an empty list, is swallowed and gives
     * null.
     */
    public ZhuboInfo.AnchorInfo nextAnchor() {
        ZhuboInfo.AnchorInfo anchorInfo = null;
        try {
            int pos = cursor;
            List<AbsInfo> list = currentList();
            AbsInfo absInfo;
            do {
                if (pos + 1 >= list.size()) {
                    pos = -1;
                }
                pos++;
                absInfo = list.get(pos);
            } while (absInfo.isAD());
            anchorInfo = (ZhuboInfo.AnchorInfo) absInfo;
            // Within 3 of the end, the next page is requested and the list marked for rebuild.
            if (list.size() - pos < 3) {
                //list已经发生改变
                dirty = true;
                surportRef.get().loadNextPage();
            }
        } catch (Exception e) {

        }
        return anchorInfo;
    }

    public ZhuboInfo.AnchorInfo prevAnchor() {
        ZhuboInfo.AnchorInfo anchorInfo = null;
        try {
            int pos = cursor;
            List<AbsInfo> list = currentList();
            while (true) {
                // Before the first entry, wraps to the end; the entry read is always pos - 1.
                pos = pos - 1 < 0 ? list.size() : pos;
                AbsInfo absInfo = list.get(pos - 1);
                if (!absInfo.isAD()) {
                    anchorInfo = (ZhuboInfo.AnchorInfo) absInfo;
                    break;
                }
                pos = pos - 1;
            }
        } catch (Exception e) {

        }
        return anchorInfo;
    }


    /**
     * Clears and refills the list in place, so references to it stay valid; pinnedCount counts
     * only the non-null pinned anchors added.
     */
    public void rebuildList() {

        try {
            boolean isZhuboTab = false;
            if (surportRef.get() != null) {
                isZhuboTab = surportRef.get().isZhuboTab();
            }
            if (list == null) {
                list = new ArrayList<AbsInfo>();
            } else {
                list.clear();
            }
            pinnedCount = 0;
            if (isZhuboTab) {
                if (pinned != null) {
                    for (ZhuboInfo.AnchorInfo anchorInfo : pinned) {
                        if (anchorInfo == null) {
                            continue;
                        }
                        list.add(anchorInfo);
                        pinnedCount++;
                    }
                }
            }

            if (surportRef.get() != null)
                list.addAll(surportRef.get().getAnchors());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ZhuboInfo.AnchorInfo[] pinned;

    /**
     * Only two pinned slots exist, so pos must be 0 or 1.
     */
    public void setPinned(int pos, ZhuboInfo.AnchorInfo anchorInfo) {
        if (pinned == null) {
            pinned = new ZhuboInfo.AnchorInfo[2];
        }
        pinned[pos] = anchorInfo;
    }

    /**
     * Note the reversed sense: forward false advances the cursor to the next non-ad entry, forward
     * true steps it back. Both wrap around at the ends.
     */
    public void moveCursor(boolean forward) {
        List<AbsInfo> list = currentList();
        if (!forward) {
            if (cursor + 1 >= list.size()) {
                cursor = -1;
            }
            int pos = cursor;
            do {
                pos++;
                if (pos >= list.size())
                    break;
                AbsInfo absInfo = list.get(pos);
                cursor++;
                if (!absInfo.isAD())
                    break;
            } while (true);
        } else {
            if (cursor <= 0) {
                cursor = list.size();
            }
            for (int i = this.cursor - 1; i >= 0; i--) {
                AbsInfo absInfo = list.get(i);
                cursor--;
                if (!absInfo.isAD())
                    break;
            }
        }
    }

    /**
     * Unless pinedTop is set, the search skips pinned entries, so an anchor that is both pinned
     * and listed is found in the main part. An ad in range makes the cast fail, and the search
     * then stops silently.
     */
    public void locateAnchor(long currentAnchor, boolean pinedTop) {
        try {
            int begin = pinedTop ? 0 : pinnedCount;
            List<AbsInfo> list = currentList();
            for (int i = begin; i < list.size(); i++) {
                ZhuboInfo.AnchorInfo anchorInfo = (ZhuboInfo.AnchorInfo) list.get(i);
                if (anchorInfo.id == currentAnchor) {
                    cursor = i;
                    break;
                }
            }
        } catch (Exception e) {

        }
    }

    public void setSource(OkGsonSurport<AbsInfo> snapshot) {
        surportRef = new WeakReference<>(snapshot);
    }


}
