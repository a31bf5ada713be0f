/*
 * Base for one upgrade step. Callers set the listener and paths through the setters before calling
 * update or rollback, since the fields start null. Subclasses implement both methods with FileUtil
 * calls and read the package-private fields directly.
 */
package com.sf.isort.upgrade.entity;

import com.sf.isort.upgrade.listener.ProgressListener;

import java.io.IOException;

public abstract class UpgradeItem {
    ProgressListener progressListener;
    String srcPath;
    String destPath;

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public String getDestPath() {
        return destPath;
    }

    public abstract void update() throws IOException;
    public abstract void rollback() throws IOException;
}
