package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.controller.MultipartServletRequest;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.customizer.widgets.WFileInput;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * A validator for validating whether an imported JAR file is valid.
 */
public class JarFileValidator
    extends ITIMValidator
{
  private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

  private static final Logger logger = Logger.getLogger(JarFileValidator.class
      .getPackage().getName());

  private static final int JAR_FILE_MESSAGE = 1;

  private static final int FILE_NOT_FOUND_MESSAGE = 2;

  private static final int EXCEPTION_MESSAGE = 3;

  /** The extension for jar files. */
  private static final String JAR_FILE_EXTENSION_REGEX = "\\Q.\\E[Jj][Aa][Rr]";

  /** The type of message (one of the *_MESSAGE constants) */
  private int messageType = -1;

  /** The name of the file. */
  private String fileName = null;

  /** The contents of the file. */
  private byte[] fileData = null;

  /**
   * Returns the messages produced by validation.
   * 
   * @param tc
   *            The trigger context
   * @param component
   *            The component being validated
   * @param newValue
   *            The new value being validated
   * @return The messages produced by validation
   */
  public List getMessageInfo(TriggerContext tc, WComponent component,
      Object newValue)
  {
    List messageInfos = new ArrayList();

    CustomMessageInfo messageInfo = null;
    // EXCEPTION_MESSAGE and the initial -1 give an empty list; in the exception case the message
    // is added during isValid instead.
    switch (messageType)
    {
      case EXCEPTION_MESSAGE :
        break;

      case JAR_FILE_MESSAGE :
        // first message, file did not have .jar/.JAR extension
        messageInfo = new CustomMessageInfo(tc.getLocale(),
            "INVALID_JAR_FILE_NAME", UIMessageResources.class.getName(), super
                .getTmsId("INVALID_JAR_FILE_NAME"),
            1, 0, new Object[]
            { fileName }, false);
        break;

      case FILE_NOT_FOUND_MESSAGE :
        // second message, file data was missing or empty
        messageInfo = new CustomMessageInfo(tc.getLocale(),
            "INVALID_JAR_FILE_NOT_FOUND", UIMessageResources.class.getName(),
            super.getTmsId("INVALID_JAR_FILE_NOT_FOUND"),
            1, 0, new Object[]
            { fileName }, false);
        break;

      default :
        break;
    }

    if (messageInfo != null)
    {
      // need to set this to the page-specific message box
      messageInfo.setId(getMessageBox(component).getID());
      messageInfos.add(messageInfo);
    }

    return messageInfos;
  }

  /**
   * Returns true if the jar file is valid; false otherwise.
   * 
   * @param tc
   *            The trigger context
   * @param component
   *            The component being validated
   * @param newValue
   *            The new value being validated
   * @return true if the jar file is valid; false otherwise.
   */
  public boolean isValid(TriggerContext tc, WComponent component, Object newValue)
  {
    boolean isValid = false;

    // A component that is not a WFileInput is invalid, and no message is produced because
    // messageType is left unchanged.
    if (component instanceof WFileInput)
    {
      WFileInput fileInput = (WFileInput) component;

      fileName = fileInput.getFileName();

      if (tc.getRequest() instanceof MultipartServletRequest)
      {
        MultipartServletRequest multipartServletRequest = (MultipartServletRequest) tc
            .getRequest();

        // Set before the error check, so an upload failure returns with this type and
        // getMessageInfo adds nothing further.
        messageType = EXCEPTION_MESSAGE;

        ITIMUIException error = multipartServletRequest.getError();

        if (error != null)
        {
          addMessageInfoForException(error, locale,
              "message.box[manage.service.type.import.view.id]");

          // exit now since if we got an exception, nothing else
          // should be done
          return false;
        }
      }

      // assume JAR file extension is not found, unless the
      // file name contains it
      messageType = JAR_FILE_MESSAGE;

      if (fileName != null)
      {
        fileData = fileInput.getFileData();
        // Only the text from the last dot counts: "lib.jar.zip" fails, "lib.tar.jar" passes.
        int extensionIndex = fileName.lastIndexOf(".");
        if (extensionIndex > -1)
        {
          String extension = fileName.substring(extensionIndex);
          if (extension.matches(JAR_FILE_EXTENSION_REGEX))
          {
            // Once the extension passes, any remaining failure is reported as missing file data.
            messageType = FILE_NOT_FOUND_MESSAGE;
            logger.finest("fileName:" + fileName);
            logger.finest("fileData:" + fileData);
            // A null or zero-length upload is invalid even with a correct name.
            if ((fileData != null) && (fileData.length > 0))
            {
              isValid = true;
            }
          }
        }
      }
      else
      {
        // A null name becomes "" so the message argument is never null; messageType stays
        // JAR_FILE_MESSAGE.
        fileName = "";
      }
    }

    return isValid;
  }
}
