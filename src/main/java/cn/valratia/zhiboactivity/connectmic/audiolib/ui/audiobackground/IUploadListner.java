/*
 * Callbacks a file upload reports to, each given the file's path.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

public interface IUploadListner {
    void onStart(String path);

    void onSuccess(String path, String result);

    void onFailure(String path, String info);
}
