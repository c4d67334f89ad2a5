/*
 * A handler type with no state or behavior beyond its no-argument constructor.
 */
package com.melrovio.imageframe;

public class ImageFrameHandler{

	public ImageFrameHandler( ){

	}
}
