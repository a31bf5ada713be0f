/*
 * Drives an upgrade as a fixed sequence of UpgradeItem steps that all share one progress listener.
 * Each step is recorded once it finishes, so that rollback can undo it later.
 */
package com.sf.isort.upgrade.update;

import com.sf.isort.upgrade.common.Constant;
import com.sf.isort.upgrade.entity.BackUpItem;
import com.sf.isort.upgrade.entity.CopyItem;
import com.sf.isort.upgrade.entity.DeleteItem;
import com.sf.isort.upgrade.entity.UpgradeItem;
import com.sf.isort.upgrade.listener.ProgressListener;
import com.sf.isort.upgrade.utils.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies an upgrade package (a zip laid out as the installed app): unzip, backup, copy, delete.
 * rollback undoes the steps that have run, last first.
 */
public class Updater {
    private final ProgressListener progressListener;
    /**
     * Holds the finished steps in run order, and rollback walks the list backwards; nothing here
     * clears it, so a second update appends to it.
     */
    private final List<UpgradeItem> items = new ArrayList<>();

    public Updater(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void update(String path) throws IOException {
        String unzipPath = FileUtil.unzip(path, progressListener);
        // Backup must run before copy, because the copy step overwrites files in the current app.
        run(new BackUpItem(), Constant.CURRENT_PATH, Constant.BACKUP_DIR_PATH);
        run(new CopyItem(), unzipPath, Constant.CURRENT_PATH);
        // Gives the unzip folder to the DeleteItem as its source, with no destination.
        run(new DeleteItem(), unzipPath, null);
        // Reports completion once, as 1 of 1, after every step has returned.
        progressListener.onProgress(ProgressListener.TYPE_COMP, path, 1, 1);
    }

    public void rollback() throws IOException {
        for (int i = items.size() - 1; i >= 0; i--) {
            items.get(i).rollback();
        }
    }

    private void run(UpgradeItem item, String srcPath, String destPath) throws IOException {
        item.setProgressListener(progressListener);
        item.setSrcPath(srcPath);
        item.setDestPath(destPath);
        item.update();
        // Adds the item only after update returns, so rollback skips a step that threw.
        items.add(item);
    }
}
