/*
 * Builds one GLES 2.0 program from two raw resources. Each source is read as text and compiled
 * into a shader, and the two shaders are linked. The shader and program ids are kept until release
 * deletes them and resets them to 0. All calls need a thread with a current GL context.
 */
package com.brirovio.sina.libcommon.videohelper;

import android.content.Context;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class Shader {
	private int programId = 0;
	private int vertexShaderId = 0;
	private int fragmentShaderId = 0;
	private final HashMap<String, Integer> uniformCache = new HashMap<>();

	/**
	 * Reads the whole stream in 1 KB chunks and decodes it with the platform default charset.
	 */
	private String readRawResource(int resourceId, Context context)
			throws Exception {
		InputStream inputStream = context.getResources()
				.openRawResource(resourceId);

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int len;

		while ((len = inputStream.read(buff)) != -1) {
			outputStream.write(buff, 0, len);
		}

		return outputStream.toString();
	}

	/**
	 * Returns 0 without compiling if the shader can't be created; a compile failure deletes the
	 * shader and throws with its info log.
	 */
	private int compileShader(int type, String shaderCode) throws Exception {
		int shader = GLES20.glCreateShader(type);
		if (shader != 0) {
			GLES20.glShaderSource(shader, shaderCode);
			GLES20.glCompileShader(shader);
			int[] status = { GLES20.GL_FALSE };
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
			if (status[0] == GLES20.GL_FALSE) {
				String error = GLES20.glGetShaderInfoLog(shader);
				GLES20.glDeleteShader(shader);
				throw new Exception(error);
			}
		}
		return shader;
	}

	public void release() {
		GLES20.glDeleteShader(vertexShaderId);
		GLES20.glDeleteShader(fragmentShaderId);
		GLES20.glDeleteProgram(programId);
		fragmentShaderId = 0;
		vertexShaderId = 0;
		programId = 0;
	}

	/**
	 * A link failure calls release and throws with the link log, while a 0 from glCreateProgram
	 * stores 0 with no exception. Clearing uniformCache drops locations cached for an earlier
	 * program.
	 */
	public void buildProgram(int vertexResourceId, int fragmentResourceId,
							 Context context) throws Exception {
		String vertexShader = readRawResource(vertexResourceId, context);
		String fragmentShader = readRawResource(fragmentResourceId, context);
		vertexShaderId = compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		fragmentShaderId = compileShader(GLES20.GL_FRAGMENT_SHADER,
				fragmentShader);
		int program = GLES20.glCreateProgram();
		if (program != 0) {
			GLES20.glAttachShader(program, this.vertexShaderId);
			GLES20.glAttachShader(program, this.fragmentShaderId);
			GLES20.glLinkProgram(program);
			int[] status = { GLES20.GL_FALSE };
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
			if (status[0] != GLES20.GL_TRUE) {
				String error = GLES20.glGetProgramInfoLog(program);
				release();
				throw new Exception(error);
			}
		}
		this.programId = program;
		this.uniformCache.clear();
	}
}
