/*
 * Exposes one shared SLF4J logger registered under the name "other".
 */
package com.sf.isort.support.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogFactory {
    public static final Logger otherLogger = LoggerFactory.getLogger("other");
}
