/*
 * Builds a GLSL program from two raw resources on the current GL context. loadProgram reads each
 * source as text, compiles both shaders and links them, keeping the three ids for release. A
 * compile or link failure throws an Exception carrying the GL info log. The caller's context must
 * be current, as it is in CameraView.startCamera on the GL thread.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.helper;

import android.content.Context;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class Shader {
    private int programId = 0;
    private int vertexShaderId = 0;
    private int fragmentShaderId = 0;

    private final HashMap<String, Integer> locationCache = new HashMap<>();

    /**
     * Returns 0 without throwing when glCreateShader yields 0; when a compile fails, the shader is
     * deleted before its log is thrown.
     */
    private int compileShader(int shaderType, String source) throws Exception {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] temp = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, temp, 0);
            if (temp[0] == 0) {
                String error = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                throw new Exception(error);
            }
        }
        return shader;
    }

    /**
     * Copies the resource in 1 KB chunks until read returns -1, then decodes the bytes with the
     * platform default charset.
     */
    private String readRawResource(int rawRes, Context context) throws IOException {
        InputStream inputStream = context.getResources().openRawResource(rawRes);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count = -1;
        while ((count = inputStream.read(buffer)) != -1)
            outStream.write(buffer, 0, count);
        return outStream.toString();
    }

    /**
     * GL ignores deletion of id 0, so this also works after a partial load; all three ids are
     * zeroed afterwards.
     */
    public void release() {
        GLES20.glDeleteShader(vertexShaderId);
        GLES20.glDeleteShader(fragmentShaderId);
        GLES20.glDeleteProgram(programId);

        fragmentShaderId = vertexShaderId = programId = 0;
    }

    /**
     * Shader ids are stored before linking, so a failed fragment compile leaves the vertex shader
     * id set. If glCreateProgram returns 0, programId becomes 0 with no exception. The location
     * cache is emptied on each load because any entries in it belong to the previous program.
     */
    public void loadProgram(int vertex, int fragment, Context context) throws Exception {
        String vertexSrc = readRawResource(vertex, context);
        String fragmentSrc = readRawResource(fragment, context);
        vertexShaderId = compileShader(GLES20.GL_VERTEX_SHADER, vertexSrc);
        fragmentShaderId = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSrc);
        int program = GLES20.glCreateProgram();
        if (0 != program) {
            GLES20.glAttachShader(program, vertexShaderId);
            GLES20.glAttachShader(program, fragmentShaderId);
            GLES20.glLinkProgram(program);
            int[] attr = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, attr, 0);
            if (GLES20.GL_TRUE != attr[0]){
                String msg = GLES20.glGetProgramInfoLog(program);
                release();
                throw new Exception(msg);
            }
        }
        programId = program;
        locationCache.clear();
    }
}
