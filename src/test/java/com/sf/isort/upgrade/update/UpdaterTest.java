/*
 * Runs Updater against a real app folder. Before each test, a.txt and lib/b.txt are rewritten with
 * old content and any backup folder is removed. The first test updates from a zip, then checks
 * which files changed, what the backup holds and that progress ends with TYPE_COMP, then rolls
 * back. The second test shows that a package that is not a zip fails before any backup is made.
 */
package com.sf.isort.upgrade.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sf.isort.upgrade.common.Constant;
import com.sf.isort.upgrade.exception.UpgradeException;
import com.sf.isort.upgrade.listener.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs in target/app/upgrade (see pom.xml), so the app is target/app. */
class UpdaterTest {
    private final List<Integer> types = new ArrayList<>();
    /**
     * The listener records only the progress type, in order, so the last entry shows how the
     * update ended.
     */
    private final Updater updater = new Updater((type, name, current, total) -> types.add(type));

    @BeforeEach
    void app() throws Exception {
        FileUtils.deleteDirectory(new File(Constant.BACKUP_DIR_PATH));
        write("a.txt", "old a");
        write("lib/b.txt", "old b");
    }

    @Test
    void updateThenRollback() throws Exception {
        // From target/app/upgrade, ../../ is target, so the package sits outside the app and is
        // neither backed up nor copied.
        File zip = new File("../../package.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The zip has no entry for the lib folder, so unzip must create parent folders itself.
            out.putNextEntry(new ZipEntry("lib/b.txt"));
            out.write("new b".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("c.txt"));
            out.write("new c".getBytes(StandardCharsets.UTF_8));
        }
        // Seeds a stale backup inside the app; the asserts below show the backup folder is emptied
        // before the copy and does not end up nested in itself.
        write("backup/stale.txt", "from an earlier upgrade");
        updater.update(zip.getPath());

        // a.txt is not in the package, so it keeps its old content.
        assertEquals("old a", read(Constant.CURRENT_PATH + "a.txt"));
        assertEquals("new b", read(Constant.CURRENT_PATH + "lib/b.txt"));
        assertEquals("new c", read(Constant.CURRENT_PATH + "c.txt"));
        assertEquals("old b", read(Constant.BACKUP_DIR_PATH + "/lib/b.txt"));
        assertFalse(new File(Constant.BACKUP_DIR_PATH, "backup").exists());
        assertFalse(new File(Constant.BACKUP_DIR_PATH, "stale.txt").exists());
        assertEquals(ProgressListener.TYPE_COMP, types.get(types.size() - 1));

        // Rollback undoes the steps last first, so the backed-up lib/b.txt comes back.
        updater.rollback();
        assertEquals("old b", read(Constant.CURRENT_PATH + "lib/b.txt"));
    }

    @Test
    void packageThatIsNotZipChangesNothing() throws Exception {
        // Writes into upgrade/, the working directory, so the relative name broken.zip resolves
        // there.
        write("upgrade/broken.zip", "not a zip");
        assertThrows(UpgradeException.class, () -> updater.update("broken.zip"));
        assertEquals("old b", read(Constant.CURRENT_PATH + "lib/b.txt"));
        // No backup folder exists, which shows the failure came before the backup step.
        assertFalse(new File(Constant.BACKUP_DIR_PATH).exists());
    }

    private static void write(String name, String text) throws Exception {
        FileUtils.writeStringToFile(new File(Constant.CURRENT_PATH, name), text, StandardCharsets.UTF_8);
    }

    private static String read(String path) throws Exception {
        return FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
    }
}
