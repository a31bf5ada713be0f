/*
 * Tests the launcher and its JavaFX window end to end. The toolkit is started once, and the FXML
 * window is loaded with given arguments. All UI reads go through onFx, which runs work on the FX
 * thread and waits for the result. Clicks are queued with runLater, and dialogs are found by
 * polling the open windows. The failure test removes the backup folder first, so the rollback
 * after the failure finds nothing to restore.
 */
package com.sf.isort.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sf.isort.upgrade.common.Constant;
import com.sf.isort.upgrade.control.MainController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs in target/app/upgrade (see pom.xml), so the app is target/app. */
class LauncherTest {

    @BeforeAll
    static void startFx() {
        // Platform.startup may run only once per JVM; the empty runnable just starts the toolkit
        // so that runLater works.
        Platform.startup(() -> {});
    }

    @Test
    void missingPackageStopsStartup() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> Launcher.main(new String[] {"-F", "no-such-package.zip", "-P", "1"}));
        // The file named by -F does not exist, yet the expected message reports -F as missing, so
        // a nonexistent package counts the same as an absent argument.
        assertEquals("Missing argument: -F", e.getMessage());
    }

    @Test
    void windowShowsArguments() throws Exception {
        MainController controller = load("package.zip", 42);
        // The console shows the path and the process id, one line each, each line ending in a
        // newline.
        assertEquals("安装路径：package.zip\n进程42\n", controller.console_area.getText());
        assertEquals("开始升级", controller.start_btn.getText());
    }

    @Test
    void failedUpgradeOffersRollback() throws Exception {
        // With no backup folder, the rollback offered after the failure has nothing to restore.
        FileUtils.deleteDirectory(new File(Constant.BACKUP_DIR_PATH));
        FileUtils.writeStringToFile(new File("broken.zip"), "not a zip", StandardCharsets.UTF_8);
        MainController controller = load("broken.zip", -1);
        // Fires the button asynchronously so that the test thread stays free to poll for the
        // dialog.
        Platform.runLater(controller.start_btn::fire);

        DialogPane failed = dialog("升级失败，还原到上个版本");
        assertEquals("升级包不是zip文件：broken.zip", failed.getContentText());
        // Confirming the failure dialog starts the rollback, which then shows the no-backup
        // dialog.
        Platform.runLater(((Button) failed.lookupButton(ButtonType.OK))::fire);
        dialog("未找到备份文件");
    }

    private static MainController load(String path, int processId) throws Exception {
        return onFx(() -> {
            FXMLLoader loader = new FXMLLoader(Launcher.class.getResource("/fxml/main.fxml"));
            loader.load();
            MainController controller = loader.getController();
            controller.setArgs(path, processId);
            return controller;
        });
    }

    /** Waits up to 10 s for a dialog with this header. */
    private static DialogPane dialog(String header) throws Exception {
        // 100 tries with 100 ms sleeps gives roughly the 10 seconds.
        for (int i = 0; i < 100; i++) {
            // Reads the window list on the FX thread, because the scene graph is not meant to be
            // touched from other threads.
            Optional<DialogPane> pane = onFx(() -> Window.getWindows().stream()
                    .map(window -> window.getScene().getRoot())
                    .filter(root -> root instanceof DialogPane)
                    .map(root -> (DialogPane) root)
                    .filter(root -> header.equals(root.getHeaderText()))
                    .findFirst());
            if (pane.isPresent()) {
                return pane.get();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog: " + header);
    }

    private static <T> T onFx(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(call.call());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        // Waits at most 10 seconds; an exception from the call comes back wrapped in an
        // ExecutionException.
        return result.get(10, TimeUnit.SECONDS);
    }
}
