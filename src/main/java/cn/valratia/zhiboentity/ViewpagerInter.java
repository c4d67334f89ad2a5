package cn.valratia.zhiboentity;

/**
 * Called when the page hosting the fragment becomes visible.
 */
public interface ViewpagerInter {
    void fragmentVisible();
}
