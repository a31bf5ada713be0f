/*
 * IOException subtype carrying only a message, so existing IOException catch blocks also handle
 * it.
 */
package com.sf.isort.upgrade.exception;

import java.io.IOException;

public class UpgradeException extends IOException {
    public UpgradeException(String message) {
        super(message);
    }
}
