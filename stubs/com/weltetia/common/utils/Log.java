package com.weltetia.common.utils;

/**
 * Stand-in for the host app's common utilities: its log, the same as the plug-in framework's.
 */
public class Log extends com.weltetia.app.mall.plug.framework.open.tools.Log {
}
