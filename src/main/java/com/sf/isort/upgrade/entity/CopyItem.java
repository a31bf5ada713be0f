/*
 * Copy step: update copies srcPath to destPath; rollback does nothing, so the copy stays in place.
 */
package com.sf.isort.upgrade.entity;

import com.sf.isort.upgrade.utils.FileUtil;

import java.io.IOException;

public class CopyItem extends UpgradeItem {

    @Override
    public void update() throws IOException {
        FileUtil.copy(srcPath, destPath, progressListener);
    }

    @Override
    public void rollback() {}
}
