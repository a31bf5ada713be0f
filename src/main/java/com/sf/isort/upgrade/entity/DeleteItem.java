/*
 * Delete step: update removes srcPath through FileUtil.deleteDirectory; rollback is empty, so
 * deletions are not restored.
 */
package com.sf.isort.upgrade.entity;

import com.sf.isort.upgrade.utils.FileUtil;

import java.io.IOException;

public class DeleteItem extends UpgradeItem {

    @Override
    public void update() throws IOException {
        FileUtil.deleteDirectory(srcPath, progressListener);
    }

    @Override
    public void rollback() throws IOException {
    }
}
