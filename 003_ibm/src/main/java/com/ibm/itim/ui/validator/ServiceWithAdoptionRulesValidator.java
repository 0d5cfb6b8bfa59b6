/*
 * Checks that none of the services listed in a session-held table model already carries an
 * adoption rule other than the one shown in the adoption rule details view. isValid collects the
 * names of conflicting services into a field. getMessageInfo renders those names as an escaped
 * HTML list inside one error message, so it depends on isValid having run first on the same
 * instance.
 */
package com.ibm.itim.ui.validator;

import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.ui.api.AdoptionRule;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.impl.ServiceImpl;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.service.ARDetailsView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ServiceWithAdoptionRulesValidator extends ITIMValidator
{
    private static final Logger LOGGER = Logger.getLogger(ServiceWithAdoptionRulesValidator.class.getPackage().getName());
    
    /**
     * Session attribute key under which the services table model is stored; supplied by the caller
     * through the constructor.
     */
    private String tableModelId;
    
    private List serviceNames;
    
    public ServiceWithAdoptionRulesValidator(String tableModelId)
    {
        this.tableModelId = tableModelId;
    }
	
	public boolean isValid(TriggerContext tc, WComponent comp, Object newValue) 
	{
		ARDetailsView detailView = (ARDetailsView)SessionWrapperUtils.getSessionWrapper(tc).getAttribute("ardetails.sessionid");
		
		AdoptionRule currentAdoptRule = detailView.getAdoptionRule();
		// Rebuilt on every call so names from an earlier validation do not carry over into the
		// message.
		serviceNames = new ArrayList();
		
        SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(tc);
        ItimExtendedTableModel model = (ItimExtendedTableModel) wrapper.getAttribute(tableModelId);
        final List services = model.getAllObjects();

        for (int i = 0; i < services.size(); i++) 
        {
            ServiceImpl service = (ServiceImpl) services.get(i);
            try 
            {
                AdoptionRule tempAdopt = service.getAdoptionRule();
                // A service with no rule, or whose rule equals the one being edited, is not a
                // conflict. For example, with services holding rules R1, null and R2 while R1 is
                // being edited, only the third service's name is added.
                if (tempAdopt != null && !tempAdopt.equals(currentAdoptRule)) 
                {
                    serviceNames.add(service.getName());
                }
            } 
            catch (Exception e) 
            {
                // Services whose adoption rule cannot be read are skipped
            }
		}
		
		// Valid only when no conflicting service was found, so an empty model is valid.
		return serviceNames.isEmpty();
	}
	
	/**
	 * Retrieves message info for invalid case and stores it in message box.
	 * This method does not return null. 
	 */
	public List getMessageInfo(TriggerContext tc, WComponent comp, Object newValue) 
	{
		List messageInfos = new ArrayList();
		
		// One message is built whatever the list holds; its single argument is the HTML list of
		// conflicting names.
		CustomMessageInfo messageInfo =	new CustomMessageInfo(
								tc.getLocale(),
							   	"SERVICE_ALREADY_HAS_ADOPTION_RULE", 
								UIMessageResources.class.getName(), 
								super.getTmsId("SERVICE_ALREADY_HAS_ADOPTION_RULE"),
								1, 
								0, 
								new Object[] {convertToHtml(serviceNames)},
								false);
		
		WMessageBox messageBox = getMessageBox(comp);
		LOGGER.finest("MESSAGE BOX ID:" + messageBox.getID());
		
		messageInfo.setId(messageBox.getID());
		messageInfos.add(messageInfo);		
		return messageInfos;
	}
	
	/**
	 * Names are HTML-escaped before being appended, e.g. ["a","b"] gives
	 * "<UL><LI>a</LI><LI>b</LI></UL>".
	 */
	public String convertToHtml(List serviceNames) 
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<UL>");
		for(int i=0;i < serviceNames.size();i++) {
			buff.append("<LI>").append(TextUtility.escapeSpecialCharacters((String)serviceNames.get(i))).append("</LI>");
		}
		buff.append("</UL>");
		return buff.toString();
	}

}
