package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.security.AccessControlChangeView;
import com.ibm.itim.ui.view.security.AccessControlFilterView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.logging.Logger;

/**
 * Cancel button listener of the access control notebook; returns to the find
 * page.
 **/
public class DefaultAccessControlNotebookCancelListener extends ITIMListener {
   public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

   private static final Logger LOGGER = Logger
      .getLogger(DefaultAccessControlNotebookCancelListener.class.getPackage()
                 .getName());

   /**
    * Calls the base listener first; it sets up the sessionWrapper read below.
    */
   public void commandPerformed(CommandEvent ce) {
	  super.commandPerformed(ce);
	  
      AccessControlFilterView filterView = (AccessControlFilterView) super.sessionWrapper
         .getAttribute(
            AccessControlFilterView.ID);
      
      // set the filter view again for the find page
      filterView.set();

      // do the same find action as triggered when we find
      AccessControlChangeView bean = (AccessControlChangeView) sessionWrapper
         .getAttribute(AccessControlChangeView.ID);
      // if we are in read only mode, don't requery
      if (!new Boolean(bean.isPageReadOnly())) {
         ICommandListener listener = filterView.getFindListener();
         listener.commandPerformed(ce);
      }
      // reset the change view
      bean.unset();
      
      // Forwarding comes last, so the find page renders with the filter view as it was just
      // restored.
      super.setForward(ce, filterView.getUrl());
   }
}
