package com.brirovio.sina.libcommon.crs;

/**
 * The content of the hour list's end notice (CrsSystemNoteNew type 8).
 */
public class HourListEntity {
}
