/*
 * Handles a command fired from a checkbox: after the base listener's handling, it reads the
 * servlet request from the trigger context and casts the event source to a checkbox, adding no
 * forward of its own.
 */
package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.WCheckBox;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class PersonCheckboxListener extends ITIMListener {
     private static final String copyright = "Example Software Confidential - OCO Source Materials (C) COPYRIGHT Example Software 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
  /**
   * Class logging object.
   */
  private static final Logger logger = Logger.getLogger("com.ibm.itim.ui");

  public void commandPerformed(CommandEvent ce) {
          
    super.commandPerformed(ce);
    TriggerContext tc = ce.getTriggerContext();

    HttpServletRequest request = (HttpServletRequest) tc.getRequest();

    // With no argument, getSession creates an HTTP session when the request has none.
    request.getSession();
    request.getContextPath();
       // Throws ClassCastException if the source is not a WCheckBox.
       WCheckBox wc = (WCheckBox) ce.getSource();
  } // end commandPerformed().
}
