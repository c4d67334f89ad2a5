package com.faceunity.wrap.encoder;

/**
 * The recorder of the beauty camera's textures into a video file. The live camera only holds one
 * (MagicCameraViewEx's getter and setter) and starts no recording through it.
 */
public class TextureMovieEncoder {
}
