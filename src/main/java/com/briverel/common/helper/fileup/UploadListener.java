/*
 * Callback contract for an upload's lifecycle: every event receives the UploadModel concerned, and
 * error also receives a message string.
 */
package com.briverel.common.helper.fileup;

public interface UploadListener {
    /**
     * 开始上传
     */
    void start(UploadModel model);

    /**
     * 上传进度
     */
    void progress(UploadModel model);

    /**
     * 上传完成
     */
    void complete(UploadModel model);

    /**
     * 暂停上传
     */
    void pause(UploadModel model);

    /**
     * 上传错误
     */
    void error(UploadModel model, String msg);

    /**
     * 删除上传
     */
    void delete(UploadModel model);
}
