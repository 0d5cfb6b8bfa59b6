// Stand-in for the rendering failure of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer;

/**
 * Thrown when a component cannot be rendered.
 */
public class RendererException extends Exception {

    public RendererException(String message) {
        super(message);
    }

    public RendererException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public RendererException(String message, Throwable cause) {
        super(message, cause);
    }
}
