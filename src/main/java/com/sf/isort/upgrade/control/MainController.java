/*
 * Drives the upgrade window. FXMLLoader injects the controls and calls initialize, which creates
 * the Updater; Launcher then supplies the package path and process id through setArgs. The start
 * button runs startUpgrade, which on a pool thread optionally waits for the main process to be
 * killed and then calls Updater.update. Progress events are moved onto the FX thread to update the
 * bar, label and log. The completion event shows a success dialog that relaunches the main program
 * and exits, while a failure offers a rollback from the backup directory.
 */
package com.sf.isort.upgrade.control;

import com.jfoenix.utils.JFXUtilities;
import com.sf.isort.support.log.LogFactory;
import com.sf.isort.support.thread.SimpleThreadPool;
import com.sf.isort.support.utils.ProcessUtils;
import com.sf.isort.upgrade.common.Constant;
import com.sf.isort.upgrade.listener.ProgressListener;
import com.sf.isort.upgrade.update.Updater;
import com.sf.isort.upgrade.utils.FileUtil;

import java.io.IOException;
import java.util.Optional;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextArea;
import javafx.scene.text.Text;

import org.apache.commons.lang3.StringUtils;

public class MainController {

    /**
     * Public so FXMLLoader can inject the controls by matching fx:id.
     */
    public TextArea console_area;

    public ProgressBar upgrade_pb;

    public Text indicator_desc;

    public Button start_btn;

    public Button cancel_btn;

    private Updater updater = null;

    private String path = "";
    /**
     * -1 means there is no main process to close before updating.
     */
    private int processId = -1;

    @FXML
    protected void initialize() {
        // All field initializers, including progressListener further down, have run before
        // FXMLLoader calls initialize, so the listener passed here is already set.
        updater = new Updater(progressListener);
    }

    public void setArgs(String path, int mainProcessId) {
        this.path = path;
        this.processId = mainProcessId;
        appendText("安装路径："+path);
        LogFactory.otherLogger.info("upgrade path:"+path);
        appendText("进程"+this.processId);
    }

    @FXML
    private void startUpgrade() {
        //升级包是否存在
        if (!FileUtil.checkFileExist(path)) {
            showDialog("未找到升级文件"+path);
            return;
        }

        // Disabled before the task is queued so that a second click cannot start a concurrent
        // update.
        start_btn.setDisable(true);
        SimpleThreadPool.getInstance().execute(new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                if (processId != -1) {
                    appendText("正在关闭进程 "+processId);
                    appendText("正在等待主程序关闭，请在15秒内手动关闭...");
                    //等待主进程关闭(15s)
                    ProcessUtils.forceKill(processId, 15);

                    appendText("主程序已关闭，正在更新 ...");
                }
                // Runs on the pool thread, which is why the progress listener posts its UI work
                // with Platform.runLater.
                updater.update(path);
                return null;
            }

            // Task calls failed on the FX thread, so the modal dialog can open here; pressing OK
            // then starts the rollback.
            @Override
            protected void failed() {
                LogFactory.otherLogger.error("upgrade error", getException());
                showErrorDialog(true, getException().getMessage());
            }
        });
    }

    /**
     * Callable from the worker or the FX thread: null or empty text is dropped, a newline is added
     * when absent so each call makes one log line, and the append itself is handed to the FX
     * thread.
     */
    public void appendText(String text) {
        if (StringUtils.isEmpty(text))  {
            return;
        }

        StringBuilder sb = new StringBuilder(text);

        if (!text.endsWith("\n")) {
            sb.append("\n");
        }

        LogFactory.otherLogger.info("upgrade progress:"+text);
        JFXUtilities.runInFX(() -> {
            console_area.appendText(sb.toString());
        });
    }

    /**
     * Requires the ../backup directory, and without it only an error dialog appears. After an
     * IOException, OK in the error dialog exits; after success, the success dialog relaunches the
     * app.
     */
    private void rollback() {
        //备份文件是否存在
        if (!FileUtil.checkFileExist(Constant.BACKUP_DIR_PATH)) {
            showDialog("未找到备份文件");
            return;
        }

        try {
            updater.rollback();
        } catch (IOException e) {
            LogFactory.otherLogger.error("rollback error",e);
            showErrorDialog(false, e.getMessage());
            return;
        }

        showSuccessDialog("还原成功");
    }

    private void showSuccessDialog(String text) {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("提示");
        alert.setHeaderText(text);

        Optional<ButtonType> result = alert.showAndWait();

        // Only an OK answer relaunches and exits; dismissing the dialog another way leaves the
        // upgrader open.
        if (result.isPresent() && ButtonType.OK ==result.get()) {
            try {
                // Tries isort.exe first and falls back to startup.bat when cmd cannot start it.
                // The finally block exits the upgrader either way.
                if (Runtime.getRuntime().exec("cmd /c start /B isort.exe").waitFor() != 0) {
                    throw new IOException("isort.exe not started");
                }
            } catch (IOException | InterruptedException e) {
                LogFactory.otherLogger.info(e.getMessage());
                try {
                    Runtime.getRuntime().exec("cmd /c start /B startup.bat");
                } catch (IOException e1) {
                    LogFactory.otherLogger.info(e1.getMessage());
                }
            } finally {
                forceExit();
            }
        }
    }

    /**
     * isUpgrade chooses the header and the OK action: after a failed upgrade, OK starts rollback;
     * after a failed rollback, OK exits.
     */
    private void showErrorDialog(boolean isUpgrade, String errorMsg) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle("提示");
        String text = "";
        if (isUpgrade) {
            text = "升级失败，还原到上个版本";
        } else {
            text = "还原失败";
        }

        alert.setHeaderText(text);
        alert.setContentText(errorMsg);

        Optional<ButtonType> result = alert.showAndWait();

        if (result.isPresent() && ButtonType.OK ==result.get()) {
            if (isUpgrade) {
                rollback();
            } else {
                forceExit();
            }

        }
    }

    private void showDialog(String text) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle("提示");
        alert.setHeaderText(text);
        alert.show();
    }

    public void updateProgress(String text, double progress) {
        // 加载进度指示
        upgrade_pb.setProgress(progress);
        // 显示进度
        indicator_desc.setText(text);

    }

    /**
     * Invoked from the update thread, so all UI work inside is posted with Platform.runLater.
     */
    private ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(int opType, String name, long current, long total) {
            Platform.runLater(() -> {
                // TYPE_COMP marks the end of the whole update and brings up the success dialog
                // instead of a step update.
                if (opType == ProgressListener.TYPE_COMP) {
                    updateProgress("升级成功", 1.0);
                    appendText("升级完成，请重启应用");
                    showSuccessDialog("升级成功");
                } else {
                    String type = getType(opType);

                    // The fraction drives the bar; for example, current 3 of total 12 gives 0.25,
                    // and the cast avoids integer division, which would give 0.
                    updateProgress("正在" + type + "...", (double) current / total);

                    appendText(type + ":" + name);
                }
            });
        }
    };

    /**
     * Unknown codes, TYPE_COMP included, map to an empty label.
     */
    private String getType(int opType) {
        switch (opType) {
            case ProgressListener.TYPE_DELETE:
                return "删除";

            case ProgressListener.TYPE_COPY:
                return "复制";

            case ProgressListener.TYPE_ZIP:
                return "压缩";

            case ProgressListener.TYPE_UNZIP:
                return "解压";

            case ProgressListener.TYPE_BACKUP:
                return "备份";
            default:
                return "";
        }

    }

    /**
     * Exits at once without rolling back, even while an update task is running.
     */
    public void cancel(ActionEvent actionEvent) {
        forceExit();
    }

    private void forceExit() {
        System.exit(0);
    }
}
