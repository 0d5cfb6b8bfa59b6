package com.ibm.itim.ui.controller;

import com.ibm.itim.adhocreport.AdhocReportException;
import com.ibm.itim.ui.common.ITIMUIException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Reads a multipart/form-data request (a form with file inputs): its form fields become
 * parameters, and each uploaded file is saved in the given directory under its own file name.
 */
public class MultipartRequestHandler {

    private static final Logger LOGGER = Logger.getLogger(MultipartRequestHandler.class.getPackage().getName());

    /** parameter name -> List of String values */
    private final Map parameters = new LinkedHashMap();

    /** file input name -> name of the saved file in the save directory (null: no file chosen) */
    private final Map files = new LinkedHashMap();

    private ITIMUIException error;

    /**
     * @param request the multipart request
     * @param saveDirectory the directory the uploaded files are saved in
     * @param encoding the encoding of the form fields; empty or null for UTF-8
     */
    public MultipartRequestHandler(HttpServletRequest request, String saveDirectory, String encoding)
            throws AdhocReportException {
        // Null or empty encoding means UTF-8.
        String charset = (encoding == null || encoding.length() == 0) ? "UTF-8" : encoding;
        File directory = new File(saveDirectory);
        // The directory is checked before the request body is read, so nothing is parsed without a
        // place to put it.
        if (!directory.isDirectory()) {
            throw new AdhocReportException("Not a directory: " + saveDirectory);
        }
        if (!ServletFileUpload.isMultipartContent(request)) {
            throw new AdhocReportException("Not a multipart request");
        }
        // A threshold of 0 puts every item, form fields too, into a temporary file in the save
        // directory.
        ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory(0, directory));
        List items;
        try {
            items = upload.parseRequest(request);
        } catch (FileUploadException e) {
            throw new AdhocReportException("Cannot read the multipart request", e);
        }
        try {
            for (Iterator it = items.iterator(); it.hasNext();) {
                FileItem item = (FileItem) it.next();
                if (item.isFormField()) {
                    try {
                        addParameter(item.getFieldName(), item.getString(charset));
                    } catch (UnsupportedEncodingException e) {
                        throw new AdhocReportException("Unknown encoding " + charset, e);
                    }
                } else {
                    saveFile(item, directory);
                }
            }
        } finally {
            // The temporary files of all items are removed, even when a field fails to decode.
            for (Iterator it = items.iterator(); it.hasNext();) {
                ((FileItem) it.next()).delete();
            }
        }
    }

    private void addParameter(String name, String value) {
        List values = (List) parameters.get(name);
        // Repeated field names collect all their values in order.
        if (values == null) {
            values = new ArrayList();
            parameters.put(name, values);
        }
        values.add(value);
    }

    private void saveFile(FileItem item, File directory) {
        String name = item.getName();
        // A file input left empty is still listed by getFileNames, with null as its saved name.
        if (name == null || name.length() == 0) {
            files.put(item.getFieldName(), null);
            return;
        }
        // browsers may send the whole client path
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        try {
            item.write(new File(directory, name));
            files.put(item.getFieldName(), name);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "ERROR_FILE_UPLOAD", e);
            files.put(item.getFieldName(), null);
            // A failed save does not stop the other files; only the last error is kept.
            error = new ITIMUIException("ERROR_FILE_UPLOAD", new Object[] { name }, e);
        } finally {
            item.delete();
        }
    }

    /** The error met while saving a file, or null. */
    public ITIMUIException getError() {
        return error;
    }

    /** The names of the file inputs of the form. */
    public Enumeration getFileNames() throws AdhocReportException {
        return Collections.enumeration(files.keySet());
    }

    /** The name of the file saved for the file input, or null if none was sent. */
    public String getFilesystemName(String name) throws AdhocReportException {
        return (String) files.get(name);
    }

    public String getParameter(String name) {
        List values = (List) parameters.get(name);
        // Only the first value; null for a name that was not sent.
        return (values == null || values.isEmpty()) ? null : (String) values.get(0);
    }

    public Enumeration getParameterNames() {
        return Collections.enumeration(parameters.keySet());
    }

    public String[] getParameterValues(String name) {
        List values = (List) parameters.get(name);
        // Null for a name that was not sent, never an empty array.
        return (values == null) ? null : (String[]) values.toArray(new String[values.size()]);
    }
}
