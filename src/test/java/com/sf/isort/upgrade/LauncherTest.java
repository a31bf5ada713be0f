package com.sf.isort.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sf.isort.upgrade.control.MainController;

import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;

import org.junit.jupiter.api.Test;

class LauncherTest {

    @Test
    void missingPackageStopsStartup() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> Launcher.main(new String[] {"-F", "no-such-package.zip", "-P", "1"}));
        assertEquals("Missing argument: -F", e.getMessage());
    }

    @Test
    void windowShowsArguments() throws Exception {
        Platform.startup(() -> {});
        CompletableFuture<MainController> loaded = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(Launcher.class.getResource("/fxml/main.fxml"));
                loader.load();
                MainController controller = loader.getController();
                controller.setArgs("package.zip", 42);
                loaded.complete(controller);
            } catch (Exception e) {
                loaded.completeExceptionally(e);
            }
        });
        MainController controller = loaded.get();
        assertEquals("安装路径：package.zip\n进程42\n", controller.console_area.getText());
        assertEquals("开始升级", controller.start_btn.getText());
    }
}
