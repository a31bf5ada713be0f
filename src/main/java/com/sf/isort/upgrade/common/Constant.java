/*
 * Relative paths, resolved against the working directory, for the install root and its backup
 * folder.
 */
package com.sf.isort.upgrade.common;

public class Constant {
    //jar包的当前路径
    public static final String CURRENT_PATH = "../";
    //备份文件目录
    public static final String BACKUP_DIR_PATH = CURRENT_PATH.concat("backup");

}
