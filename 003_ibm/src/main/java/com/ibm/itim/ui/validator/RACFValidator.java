package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.customizer.widgets.WDateChooser;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WForm;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * If the checkbox is checked, then the resumeDateEntry should be something in
 * the future. If the checkbox is un-checked, both dates may be never;
 * otherwise the resume date should be later than the revoke date and the
 * revoke date should be greater than the current time.
 */
public class RACFValidator
    extends ITIMValidator
{
  private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

  private static final Logger logger = Logger.getLogger("com.ibm.itim.ui");

  private String resumeDateId;

  private String revokeDateId;

  private String revokeId;

  /**
   * Set by isValid and read by getMessageInfo, so the message reflects the most recent validation
   * on this instance.
   */
  private String messageId;

  /**
   * Stands for "never" or an unused date and compares later than any real time, so it always
   * passes "later than" checks.
   */
  private static final long NEVER = Long.MAX_VALUE;

  public RACFValidator(String resumeDateId, String revokeDateId, String revokeId)
  {
    this.resumeDateId = resumeDateId;
    this.revokeDateId = revokeDateId;
    this.revokeId = revokeId;
    messageId = "RACF_NOT_REVOKED_VALIDATION";
  }

  public boolean isValid(TriggerContext tc, WComponent comp, Object newValue)
  {
    boolean isValid = false;
    WForm form = null;

    if (comp instanceof WForm)
    {
      form = (WForm) comp;
    }
    else
    {
      form = AWInputComponent.findWForm(comp);
    }

    if (super.shouldValidate(tc, form))
    {
      // The casts assume the given ids name a date chooser and, below, a check box; any other
      // component type throws ClassCastException.
      WDateChooser resumeDateEntry = (WDateChooser) (Object) form
          .getInputComponent(resumeDateId);
      WDateChooser revokeDateEntry = (WDateChooser) (Object) form
          .getInputComponent(revokeDateId);

      long resumeTime = getTime(resumeDateEntry);
      long revokeTime = getTime(revokeDateEntry);
      long currentTime = System.currentTimeMillis();

      WCheckBox revokeCheckBox = (WCheckBox) form.getInputComponent(revokeId);

      if (revokeCheckBox.isChecked())
      {
        // resume time should be later than current time
        if (resumeTime > currentTime)
        {
          isValid = true;
        }
        else
        {
          this.messageId = "RACF_REVOKED_VALIDATION";
          setError(resumeDateEntry);
        }
      }
      else
      {
        // Both dates "never" is accepted; only one being "never" falls through to the ordering
        // check.
        if (revokeTime == (NEVER) && resumeTime == (NEVER))
        { // it is ok to have empty revoke date if resume date is empty
          isValid = true;
        }
        else if (revokeTime > currentTime && resumeTime > revokeTime)
        {
          isValid = true;
        }
        else
        {
          this.messageId = "RACF_NOT_REVOKED_VALIDATION";

          // Both choosers are flagged, because the rule involves the two of them together.
          setError(revokeDateEntry);
          setError(resumeDateEntry);
        }
      }
    }

    return isValid;
  }

  private void setError(WDateChooser dateEntry)
  {
    // Status 2 is left unchanged when already set; the guard only avoids a redundant set.
    if (dateEntry.getStatus() != 2)
    {
      dateEntry.setStatus(2);
    }

  }

  /**
   * @return time in long, Long.MAX_VALUE if "Never" or the chooser is disabled
   *         or hidden, Long.MIN_VALUE if the date cannot be parsed
   */
  private long getTime(WDateChooser dateChooser)
  {
    if ((dateChooser.isEnabled() && dateChooser.isVisible())
        && !"true".equalsIgnoreCase(dateChooser.getNeverCheckBox()
            .getCurrentValue().toString()))
    {
      String dateString = (String) dateChooser.getCurrentValue();
      DateFormat dateFormat = dateChooser.getDateFormat(locale);

      // An unparseable date yields Long.MIN_VALUE, which is never later than the current time, so
      // it always fails.
      long time = Long.MIN_VALUE;
      try
      {
        time = dateFormat.parse(dateString).getTime();
      }
      catch (ParseException e)
      {
        logger.logp(Level.SEVERE, this.getClass().getName(), "getTime", e
            .getLocalizedMessage(), e);
      }

      return time;
    }

    return NEVER;
  }

  public List getMessageInfo(TriggerContext tc, WComponent comp, Object newValue)
  {
    List messages = new ArrayList();

    CustomMessageInfo messageInfo = new CustomMessageInfo(tc.getLocale(),
        messageId, UIMessageResources.class.getName(), super
            .getTmsId(messageId), 1, 0, null, false);

    messages.add(messageInfo);

    // need to set this to the page-specific message box
    WMessageBox messageBox = getMessageBox(comp);
    messageInfo.setId(messageBox.getID());

    return messages;
  }
}
