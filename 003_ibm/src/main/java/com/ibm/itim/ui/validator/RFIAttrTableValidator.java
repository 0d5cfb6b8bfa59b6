/*
 * Requires at least one row to be selected in a table model kept in the session under the key
 * given to the constructor. isValid fetches the model through the session wrapper on every call,
 * so the model must already be stored in the session before validation runs. getMessageInfo
 * returns one fixed required-attribute message, routed to the component's message box. The two
 * methods share only the session key.
 */
package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

public class RFIAttrTableValidator
    extends ITIMValidator
{
  private static final Logger LOGGER = Logger
      .getLogger(RFIAttrTableValidator.class.getPackage().getName());

  /**
   * This is the session attribute name under which the table model is stored.
   */
  private String tableModelId;

  public RFIAttrTableValidator(String tableModelId)
  {
    this.tableModelId = tableModelId;
  }

  public boolean isValid(TriggerContext tc, WComponent comp, Object newValue)
  {
    SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(tc);
    // The attribute must exist and be of this model type; otherwise the cast or the following call
    // throws.
    ItimExtendedTableModel model = (ItimExtendedTableModel) wrapper
        .getAttribute(tableModelId);

    // Unlike the numeric validators, this runs whether or not the component is enabled or visible.
    Collection attrs = model.getSelectedObjects();

    // no selected items -> invalid
    return !attrs.isEmpty();
  }

  public List getMessageInfo(TriggerContext tc, WComponent comp, Object newValue)
  {
    List messageInfos = new ArrayList();
    CustomMessageInfo messageInfo = null;

    messageInfo = new CustomMessageInfo(tc.getLocale(),
        "ERR_RFI_ATTR_REQUIRED", UIMessageResources.class.getName(), super
            .getTmsId("ERR_RFI_ATTR_REQUIRED"), 1,
        0, null, false);

    WMessageBox messageBox = getMessageBox(comp);
    // The box ID is logged at finest level to trace where the message is sent.
    LOGGER.finest("MESSAGE BOX ID:" + messageBox.getID());
    messageInfo.setId(messageBox.getID());
    messageInfos.add(messageInfo);

    return messageInfos;
  }
}
