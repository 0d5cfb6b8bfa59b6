package com.ibm.itim.ui.listener;

import java.util.logging.Logger;

/**
 * <p>
 * Title: FileUploadListener
 * </p>
 * <p>
 * Description: This class holds the page and file input used during file upload
 * </p>
 */
public class FileUploadListener extends ITIMListener {
  private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
  
  /**
   * Both fields are protected for use by subclasses.
   */
  private static final Logger logger = Logger.getLogger(FileUploadListener.class.getPackage().getName());

  /**
   * file upload page
   */
  protected String _pageName;

  /**
   * ID of WFileInputTag
   */
  protected String _wfileInputId;

  /**
   * Construct a FileUploadListener
   * 
   * @param pageName -
   *            the jsp page which is calling WFileInputTag
   * @param wfileInputId -
   *            ID of WFileInputTag
   */
  public FileUploadListener(String pageName, String wfileInputId) {
    // Only stores the page name and input ID; this class defines no command handling.
    _pageName = pageName;
    _wfileInputId = wfileInputId;
  }
}
