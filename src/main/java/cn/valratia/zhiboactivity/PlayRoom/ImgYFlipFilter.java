/*
 * A texture filter that draws its input with vertically flipped texture coordinates. It gives the
 * base class a flip coordinate buffer that is fetched once, in the constructor.
 */
package cn.valratia.zhiboactivity.PlayRoom;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.ksyun.media.streamer.util.gles.TexTransformUtil;

import java.nio.FloatBuffer;

public class ImgYFlipFilter extends ImgTexFilter {
    private final FloatBuffer vFlipTexCoords;
    public ImgYFlipFilter(GLRender glRender)
    {
        super(glRender);
        vFlipTexCoords = TexTransformUtil.getVFlipTexCoordsBuf();
    }

    @Override
    protected FloatBuffer getTexCoords()
    {
        return vFlipTexCoords;
    }
}
