// Stand-in for the renderer hints of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer;

/**
 * Renderer hints: the markup a renderer writes. The stand-in knows HTML only.
 */
public class RendererInfo implements IRendererInfo {

    /** Any HTML client. */
    public static final RendererInfo HTML_ALL = new RendererInfo();

    private final String markupType;

    public RendererInfo() {
        this("html");
    }

    public RendererInfo(String markupType) {
        this.markupType = markupType;
    }

    public String getMarkupType() {
        return markupType;
    }

    public boolean equals(Object o) {
        return o instanceof RendererInfo && ((RendererInfo) o).markupType.equals(markupType);
    }

    public int hashCode() {
        return markupType.hashCode();
    }
}
