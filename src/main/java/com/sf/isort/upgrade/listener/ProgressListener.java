package com.sf.isort.upgrade.listener;

public interface ProgressListener {

    int TYPE_DELETE = 0;
    int TYPE_COPY = 1;
    int TYPE_ZIP = 2;
    int TYPE_UNZIP = 3;
    int TYPE_BACKUP = 4;
    /**
     * Marks completion. The controller ignores current and total for it, and getType maps only 0
     * to 4.
     */
    int TYPE_COMP = 99;

    /**
     * @param opType 操作类型
     * @param name   任务名
     * @param current     当前进度
     * @param total  总量
     */
    void onProgress(int opType, String name, long current, long total);
}
