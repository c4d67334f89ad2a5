/*
 * Declares one no-argument callback, fragmentVisible, for implementers to provide.
 */
package com.brirovio.sina.libcommon.zhiboentity;

public interface ViewpagerInter {
    void fragmentVisible();
}
