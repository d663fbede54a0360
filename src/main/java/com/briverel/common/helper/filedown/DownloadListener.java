package com.briverel.common.helper.filedown;

import java.io.File;

/**
 * 下载状态监听
 */
public interface DownloadListener {

    /**
     * 开始
     */
    void start(String key);

    /**
     * 下载进度
     */
    void progress(long progress, long max, boolean done, String path, long speed);

    /**
     * 正在等待
     */
    void wait(String key);

    /**
     * 完成
     */
    void complete(String key, File file);

    /**
     * 暂停
     */
    void pause(String key);

    /**
     * 删除
     */
    void delete(String key);

    /**
     * 错误
     */
    void error(String key, String message);
}
