package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.controller.MultipartServletRequest;
import com.ibm.itim.ui.customizer.widgets.WFileInput;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;

import java.io.UnsupportedEncodingException;
import java.util.logging.Logger;

/**
 * Listener that handles the file upload action
 */
public class ManualServiceFileUploadListener extends ITIMListener {
    private static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 " +
                                            "The source code for this program is not published or otherwise " +
                                            "divested of its trade secrets, irrespective of what has been " +
                                            "deposited with the U.S. Copyright Office.";
    
    private static final Logger logger = Logger.getLogger( ManualServiceFileUploadListener.class.getPackage().getName() );
    
    //This is the listener that handles the other events, we need it so that
    // when the file upload happens, we can notify the listener to keep the
    // uploaded file data around so we don't lose it when the other events occur
    private ManualServiceSubmissionListener _submitListener;
    
    // Session attribute name of the page holding the file input
    protected String _pageName;
    
    /**
     * Creates a new ManualServiceFileUploadListener that is a delegate of
     * the specified ManualServiceSubmissionListener.
     * 
     * @param submitListener the ManualServiceSubmissionListener of which this listener
     *            is a delegate.
     */
    public ManualServiceFileUploadListener(final ManualServiceSubmissionListener submitListener, String pageName) {
        _submitListener = submitListener;
        _pageName = pageName;
    }
    
    /**
     * Handles the updating of the label on the file input widget 
     * and retains the uploaded file's name and data
     * 
     * @param ce a commandEvent that triggered this listener.
     */
    public void commandPerformed(final CommandEvent ce) {

        final TriggerContext tc = ce.getTriggerContext();
        
        // _pageName is the session attribute under which the page holding the file input is
        // stored.
        final AWPage page = (AWPage)SessionWrapperUtils.getSessionWrapper(tc).getAttribute(_pageName);
        
        final WFileInput fileInput = (WFileInput) page.findComponentById("fileinput.recon_file");
        
        final String fileName = fileInput.getFileName();
        final byte[] fileData = fileInput.getFileData();
        
        boolean isError = false;

        // The multipart request may have recorded an upload error
        if (tc.getRequest() instanceof MultipartServletRequest) {
            MultipartServletRequest msr = (MultipartServletRequest)tc.getRequest();
            ITIMUIException exc = msr.getError();
            
            if (exc != null) {
                isError = true;
                addMessageInfoForException(exc, tc.getLocale(), "messagebox.reconcile.error");
            }
        }

        // The widget is reset when the upload was rejected or when the name or content is missing
        // or empty, so a zero-byte file counts as no upload.
        if (fileName == null || fileName.length() <= 0 || fileData == null || fileData.length <= 0 || isError) {
            logger.finest("No file uploaded; resetting widget.");
            fileInput.setLabel(NLSUtils.getLocalizedString( tc.getLocale(), UITextResources.class.getName(), "RECONCILIATION_FILE", NLSUtils.getText( tc.getLocale(), "NO_FILE_UPLOADED")));
            
            // Clearing the submit listener's copy matters because it keeps the last upload across
            // other page events; without this a failed upload would leave the earlier file in
            // place.
            _submitListener.clearFileUploaded();
        }
        else {
        	logger.finest("File uploaded: " + fileName);
        	fileInput.setLabel(NLSUtils.getLocalizedString( tc.getLocale(), UITextResources.class.getName(), "RECONCILIATION_FILE", NLSUtils.getLocalizedString(tc.getLocale(), UITextResources.class.getName(),"FILE_UPLOADED", fileName)));

        	try {
                // This is a string with the contents of the file
                _submitListener.setFileUploaded(fileName, new String( fileData, "UTF-8" ) );
            } 
            catch (UnsupportedEncodingException e) {
                // Do nothing.
            }
        }
        
    } // ~commandPerformed()
    
} // ~class ManualServiceFileUploadListener
