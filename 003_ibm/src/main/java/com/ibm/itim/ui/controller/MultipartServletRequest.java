/*
 * Wraps a multipart HTTP request so that the servlet code can read its form fields and one
 * uploaded file. At construction a MultipartRequestHandler parses the body into the system temp
 * directory. The bytes of the first file input are then read back into memory. The parameter
 * getters answer from that handler rather than from the wrapped request. getFileName, getFileData
 * and getError expose what the upload produced, so any parse problem is reported through getError
 * instead of being thrown.
 */
package com.ibm.itim.ui.controller;

import com.ibm.itim.adhocreport.AdhocReportException;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class MultipartServletRequest extends
        HttpServletRequestWrapper {
    private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Inc. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    private static final Logger LOGGER = Logger.getLogger(MultipartServletRequest.class
            .getPackage().getName());
    private String fileName = null;
    private byte[] fileData = null;
    private MultipartRequestHandler multiPartRequest = null;

    public MultipartServletRequest(HttpServletRequest request)
            throws ITIMUIFatalException {
        super(request);
        try {
            // The temp file exists only to learn the platform temp directory. It is deleted at
            // once, and its parent directory becomes the upload location handed to the handler.
            File f = File.createTempFile("test", "");
            String dirLocation = f.getParent();
            f.delete();

            multiPartRequest = new MultipartRequestHandler(request,
                    dirLocation, "");
            // Only the first name the handler enumerates is handled, so a request with several
            // file inputs yields data for just one of them.
            if (multiPartRequest.getFileNames().hasMoreElements()) {
                String fileInputTagName = (String) multiPartRequest
                        .getFileNames().nextElement();
                String fileName = multiPartRequest
                        .getFilesystemName(fileInputTagName);
                this.fileName = fileName;
                // fileName is stored even when it is null or the handler reports an error. In
                // those cases fileData stays null, so callers should check getError and a null
                // getFileData before using the bytes.
                if (fileName != null && multiPartRequest.getError() == null) {
                    File file = new File(dirLocation, fileName);
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        int length = fileInputStream.available();
                        byte[] buffer = new byte[length];
                        fileInputStream.read(buffer, 0, length);

                        ByteArrayOutputStream ostrm = new ByteArrayOutputStream();
                        ostrm.write(buffer, 0, length);
                        ostrm.flush();
                        ostrm.close();
                        fileData = ostrm.toByteArray();
                    } finally {
                        fileInputStream.close();
                    }
                }
            }

        } catch (IOException e) {
            // Both I/O and report-handler failures are logged at WARNING and rethrown as a fatal
            // UI exception with the same message key.
            LOGGER.log(Level.WARNING, "BAD_MULTIPART_REQUEST", e);
            throw new ITIMUIFatalException("BAD_MULTIPART_REQUEST", e);
        } catch (AdhocReportException e) {
            LOGGER.log(Level.WARNING, "BAD_MULTIPART_REQUEST", e);
            throw new ITIMUIFatalException("BAD_MULTIPART_REQUEST", e);
        }

    }// end of constructor

    /**
     * Form fields of a multipart body are read from the handler's parsed data, not from the
     * wrapped request.
     */
    public String getParameter(String name) {
        return multiPartRequest.getParameter(name);
    }// end getParameter

    public Map getParameterMap() {
        // Each name maps to the String[] from getParameterValues, as the servlet API specifies
        // for this map.
        Map parameterMap = new HashMap();
        Enumeration names = multiPartRequest.getParameterNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement().toString();
            parameterMap.put(name, multiPartRequest.getParameterValues(name));
        }
        return parameterMap;
    }// end getParameterMap

    public Enumeration getParameterNames() {
        return multiPartRequest.getParameterNames();
    }// end getParameterNames

    public String[] getParameterValues(String name) {
        return multiPartRequest.getParameterValues(name);
    }// end getParameterValues

    public String getFileName() {
        return this.fileName;
    }// end getFileName

    public byte[] getFileData() {
        return this.fileData;
    }// end getFileData

    public ITIMUIException getError() {
        // The handler is checked for null first, so that getError returns null instead of failing
        // when there is no handler.
        if (this.multiPartRequest != null) {
            return this.multiPartRequest.getError();
        } else {
            return null;
        }
    }// end getError
}// end MultipartServletRequest class
