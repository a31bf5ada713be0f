/*
 * Reads the upgrade-package path (-F) and the main process id (-P) from the command line, checks
 * that the package exists, then starts the JavaFX window. main keeps the parsed CommandLine in a
 * static field because JavaFX builds its own Launcher instance, and start reads the options back
 * from there. For that reason parsing in main must finish before launch is called. start builds a
 * fixed 720x480 window from /fxml/main.fxml and hands the path and process id to the loaded
 * MainController through setArgs.
 */
package com.sf.isort.upgrade;

import com.sf.isort.support.log.LogFactory;
import com.sf.isort.support.utils.StringUtils;
import com.sf.isort.upgrade.control.MainController;

import java.io.File;
import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.FileUtils;

public class Launcher extends Application {
    /**
     * Null until main parses the arguments; an option that was not passed yields null from
     * getOptionValue.
     */
    public static CommandLine commandLine;
    private static final String ARG_NAME_OF_FILE_PATH = "F";
    private static final String ARG_NAME_OF_PROCESS_ID = "P";

    public static void main(String[] args) throws Exception {
        Options options = new Options();
        //升级文件路径
        options.addOption(ARG_NAME_OF_FILE_PATH, "file-path", true, "file path");
        //主进程ID
        options.addOption(ARG_NAME_OF_PROCESS_ID, "main-process-id", true, "main process will be killed");
        CommandLineParser parser = new DefaultParser();
        commandLine = parser.parse(options, args);
        //参数校验
        checkArgs();
        Launcher.launch(args);
    }

    /**
     * A path that does not exist is logged and rejected with IllegalArgumentException, which ends
     * main before launch opens any window.
     */
    private static void checkArgs() throws ParseException {
        String filePathValue = commandLine.getOptionValue(ARG_NAME_OF_FILE_PATH);
        File filePath = FileUtils.getFile(filePathValue);
        if (!filePath.exists()) {
            LogFactory.otherLogger.info("upgrade filePath error:" + filePathValue);
            throw new IllegalArgumentException("Missing argument: -"+ARG_NAME_OF_FILE_PATH);
        }
    }

    @Override
    public void start(Stage primaryStage) {
        // 设置标题
        primaryStage.setTitle("程序升级");
        // 设置窗体的宽度
        primaryStage.setWidth(720);
        // 设置窗体的高度
        primaryStage.setHeight(480);
        // 设置窗体大小不可修改
        primaryStage.setResizable(false);
        // 加载fxml文件
        try {
            FXMLLoader loader = new FXMLLoader(Launcher.class.getResource("/fxml/main.fxml"));

            Scene scene = new Scene(loader.load());

            primaryStage.setScene(scene);

            primaryStage.getIcons().add(new Image("/image/upgrade.png"));

            String filePathValue = commandLine.getOptionValue(ARG_NAME_OF_FILE_PATH);
            String processIdStr = commandLine.getOptionValue(ARG_NAME_OF_PROCESS_ID);
            // -1 stands for no process given, and MainController then skips the shutdown wait; for
            // example "-P 1234" gives 1234, while "-P abc" fails to parse and is rethrown.
            int processId = -1;
            if (!StringUtils.isEmpty(processIdStr)) {
                try {
                    processId = Integer.valueOf(processIdStr);
                } catch (Exception e) {
                    LogFactory.otherLogger.error("upgrade processId error:"+processIdStr, e);
                    throw new IllegalArgumentException("Missing argument: -"+ARG_NAME_OF_PROCESS_ID);
                }
            }

            // The controller is only available after loader.load has run, so this call must come
            // after it.
            MainController controller = loader.getController();
            controller.setArgs(filePathValue, processId);

            primaryStage.show();
        } catch (IOException e) {
            // A failed FXML load is only logged, so show is skipped and no window appears.
            LogFactory.otherLogger.info("加载失败");
        }
    }
}
