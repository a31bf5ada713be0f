/*
 * Backup step: update passes srcPath and destPath to FileUtil.backup, and rollback copies destPath
 * back over srcPath.
 */
package com.sf.isort.upgrade.entity;

import com.sf.isort.upgrade.utils.FileUtil;

import java.io.IOException;

public class BackUpItem extends UpgradeItem {

    @Override
    public void update() throws IOException {
        FileUtil.backup(srcPath, destPath, progressListener);
    }

    @Override
    public void rollback() throws IOException {
        FileUtil.copy(destPath, srcPath, progressListener);
    }
}
