// Stand-in for the DanmakuFlameMaster danmaku (bullet comment) library, not served by any registry here.
package master.flame.danmaku.danmaku.parser.android;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Reads items written as d elements whose p attribute holds "seconds,type,size,color" and whose
 * body is the text.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {
    /**
     * A d with other attributes is missed and entities stay encoded; DanmakuFlameMaster reads the
     * XML with SAX.
     */
    private static final Pattern ITEM = Pattern.compile("<d p=\"([^\"]*)\">([^<]*)</d>");

    @Override
    protected IDanmakus parse() {
        Danmakus result = new Danmakus();
        if (mDataSource == null || !(mDataSource.data() instanceof String)) {
            return result;
        }
        DanmakuContext config = mContext != null ? mContext : DanmakuContext.create();
        Matcher m = ITEM.matcher((String) mDataSource.data());
        while (m.find()) {
            String[] p = m.group(1).split(",");
            try {
                BaseDanmaku item = config.mDanmakuFactory.createDanmaku(p.length > 1 ? Integer.parseInt(p[1]) : 1, config);
                if (item == null) {
                    continue;
                }
                item.setTime((long) (Float.parseFloat(p[0]) * 1000));
                if (p.length > 2) {
                    item.textSize = Float.parseFloat(p[2]);
                }
                if (p.length > 3) {
                    item.textColor = (int) (0xff000000L | Long.parseLong(p[3]));
                }
                item.text = m.group(2);
                result.addItem(item);
            } catch (NumberFormatException e) {
                // an item with a malformed attribute is skipped
            }
        }
        return result;
    }
}
