/*
 * Drives the hot tab's loader without any view: an AnchorSrc configured from the tab's JSON is
 * wrapped in OkGsonSurport, whose listener collects each page it delivers. The server holds 25
 * live anchors and one anchor that is not live. loadFirstPage and loadNextPage are each awaited
 * until one more page arrives, and the pages are then checked for size, order and content.
 */
package platform;

import static org.junit.Assert.assertEquals;

import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.valratia.main.homepage.tabcontent.data.AnchorSrc;
import cn.valratia.main.homepage.tabcontent.data.IDataSurport;
import cn.valratia.main.homepage.tabcontent.data.OkGsonSurport;

/** The home tab's hot list, loaded page by page by the tab's own loader. */
@RunWith(RobolectricTestRunner.class)
public class AnchorListTest extends PlatformTestBase {

    @Test
    public void hotTabLoadsTheLiveAnchorsPageByPage() throws Exception {
        server.addUser("13800000001", "pass", "Amy");
        for (int i = 0; i < 25; i++) {
            server.addAnchor("Anchor " + i, "room " + i, i);
        }
        // This anchor has the highest count, 100, yet is not live; a first entry of Anchor 24
        // shows that anchors who are not live are left out.
        server.addAnchor("不在线", "off", 100).live = false;
        login("13800000001", "pass");

        AnchorSrc src = new AnchorSrc();
        src.setConfig(new Gson().fromJson("{\"tab_name\":\"hot\",\"jumpto\":\"A\",\"tab_ui\":\"0\",\"ym_arg\":\"hot\"}",
                PageTabEntityConfig.class));
        OkGsonSurport<AbsInfo> loader = new OkGsonSurport<>(src);
        final List<List<AbsInfo>> pages = new ArrayList<>();
        loader.setResponseListener(new IDataSurport.IDataResponse<AbsInfo>() {
            @Override
            public void onDataLoaded(List<AbsInfo> data, int type, boolean hasPage) {
                pages.add(data);
            }
        });

        loader.loadFirstPage();
        await(() -> pages.size() == 1);
        assertEquals(PlatformHttpServer.PAGE_SIZE, pages.get(0).size());
        ZhuboInfo.AnchorInfo first = (ZhuboInfo.AnchorInfo) pages.get(0).get(0);
        assertEquals("Anchor 24", first.name);
        // aud equals the count passed to addAnchor, 24 for this anchor.
        assertEquals(24, first.aud);

        loader.loadNextPage();
        await(() -> pages.size() == 2);
        // Since the first page holds PAGE_SIZE and the two pages together hold 25, the 5 here are
        // what remained after the first page.
        assertEquals(5, pages.get(1).size());
        // getAnchors holds both pages together, in the order they arrived, so Anchor 0 is the last
        // of the 25.
        assertEquals(25, loader.getAnchors().size());
        assertEquals("Anchor 0", ((ZhuboInfo.AnchorInfo) pages.get(1).get(4)).name);
    }
}
