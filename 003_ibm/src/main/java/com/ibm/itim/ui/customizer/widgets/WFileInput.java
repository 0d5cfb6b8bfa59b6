package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.controller.MultipartServletRequest;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.renderer.IRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;

/**
 * A file input: the file uploaded with a multipart post of its form (read by
 * MultipartServletRequest) becomes its file name and data as the post is taken, so that its
 * validators see it; a multipart post without a file clears them. HTMLFileInputRenderer renders it.
 */
public class WFileInput extends AWInputComponent {

    /**
     * Lazily loaded renderer class.
     */
    static Class htmlFileInputRendererClass;

    private int size;

    private String onKeyPressed;

    private String fileName;

    private byte[] fileData;

    public WFileInput() {
        super();
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getOnKeyPressed() {
        return onKeyPressed;
    }

    public void setOnKeyPressed(String onKeyPressed) {
        this.onKeyPressed = onKeyPressed;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getFileData() {
        return fileData;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public Object getCurrentValue() {
        // The value is the file name, so validators see null when no file has been taken.
        return fileName;
    }

    /** The multipart request of the post, unwrapped, or null when the post is not one. */
    private static MultipartServletRequest getUpload(TriggerContext tc) {
        ServletRequest r = tc.getRequest();
        // Wrappers are peeled off until a multipart request is found. A request that is neither a
        // wrapper nor multipart ends the search with null.
        while (r != null && !(r instanceof MultipartServletRequest)) {
            r = r instanceof ServletRequestWrapper ? ((ServletRequestWrapper) r).getRequest() : null;
        }
        return (MultipartServletRequest) r;
    }

    /** The name of the uploaded file, or null. */
    protected Object getRequestValue(TriggerContext tc) {
        MultipartServletRequest upload = getUpload(tc);
        // A post that is not multipart yields null.
        return upload == null ? null : upload.getFileName();
    }

    protected void updateFromRequest(TriggerContext tc) {
        MultipartServletRequest upload = getUpload(tc);
        // A post that is not multipart leaves the previous name and data. A multipart post
        // replaces both with what the upload returns.
        if (upload != null) {
            fileName = upload.getFileName();
            fileData = upload.getFileData();
        }
    }

    /**
     * Registers HTMLFileInputRenderer for this component before the superclass renders it.
     */
    public IOutput getOutput(RenderingContext rc) throws RendererException {
        IRendererFactory drf = rc.getRendererFactory();
        // The renderer class is loaded on first render and shared by every instance.
        if (htmlFileInputRendererClass == null) {
            htmlFileInputRendererClass = WSelectionBox.classForName("com.ibm.itim.ui.customizer.renderers.HTMLFileInputRenderer");
        }
        // The renderer is registered on each render, before super.getOutput looks it up.
        drf.registerRenderer(this, htmlFileInputRendererClass, RendererInfo.HTML_ALL);
        return super.getOutput(rc);
    }
}
