package com.weltetia.app.mall.plug.framework.open.mall;

/**
 * Stand-in for the host app's plug-in framework: why a request failed (gateway unreachable, or
 * an HTTP error status).
 */
public class PlugHttpError extends Exception {
    public PlugHttpError(Throwable cause) {
        super(cause);
    }
}
