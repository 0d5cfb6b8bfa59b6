package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.FormUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.WTable;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Event listener for an hyperlink in the person list to forward and display
 * the details of a person.
 */
public class PersonDetailsLinkListener extends ITIMListener {
    
    private static final String copyright = "Example Software Confidential - OCO Source Materials (C) COPYRIGHT Example Software 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    
    private List personList;
    private String pageTitle;
    private String backUrl;

    /**
     * Constructor. This listener is extracting the Person object from the ItimExtendedTableModel.
     * 
     * @param pageTitle   The logic might use a different title for the details page like person change page.
     */
    public PersonDetailsLinkListener(String pageTitle, String backUrl) {
        // A null list makes commandPerformed resolve the Person from the table that contains the
        // clicked link.
        this(null, pageTitle, backUrl);
    }

    
    /**
     * Convenience constructor.
     * Unlike the other constructor this one expects the calling method to know the list of people that are
     * being displayed, for cases where Person objects do not come from the ItimExtendedTableModel. 
     */
    public PersonDetailsLinkListener(List personList, String pageTitle, String backUrl) {
        this.personList = personList;
        this.pageTitle = pageTitle;
        this.backUrl = backUrl;
    }
    
    
    public void commandPerformed(CommandEvent ce) {

        super.commandPerformed(ce);

        HttpServletRequest request = getRequest(ce);
        SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(request);

        // The hyperlink's description holds the row index as a decimal string; a non-numeric value
        // makes parseInt throw NumberFormatException.
        WHyperlink person = (WHyperlink) ce.getSource();
        
        // The selected row in the table model 
        int selectedRow = Integer.parseInt(person.getDescription());
        
        Person selectedPerson = null;
        
        if(personList!=null){
            // The index must fall inside personList, otherwise get throws
            // IndexOutOfBoundsException.
            selectedPerson = (Person) personList.get(selectedRow);
            
        }else{
        
        selectedPerson = getPerson(person, selectedRow);
        }
        
        // find the search services instance

        AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
        Search search = factory.getSearchInstance(request.getSession());
        
        // load form xml for this person, and make sure it's viewable
        try {
            String xml = search.getPersonXML(request.getLocale(), selectedPerson, new HashMap());
            // Forms the user may not view are reported as a not-authorized error instead of being
            // shown.
            if (! FormUtils.isFormViewable(xml)) {
                throw new ITIMUIException("ERROR_NOT_AUTHORIZED_PERSON_ALL", new String[] { NLSUtils.getPortfolio(locale, "VIEW_DETAILS") });
            }
            
            sessionWrapper.setAttribute("xml.person.details", xml);
            // Setting the title for the person details page
            sessionWrapper.setAttribute("title.person.details", pageTitle);		
            
            // note that only the current state need be backed. person_details is incidental
            sessionWrapper.setAttribute("listener.person.details.close", new BackListener(backUrl));
            // Removing the cached details page makes the JSP build it again from the new xml
            // rather than showing the previous person.
            sessionWrapper.removeAttribute( "page.person.details" );
            
            setForward(ce, "/jsp/person/person_details.jsp");

        } catch (ITIMUIException e) {
            forwardToErrorPage(ce, e);
        }
    }


    /**
     * Finds the link's column by comparing each cell in the row with the link's parent cell; cells
     * that throw are skipped. If no column matches, or the value is not a Person, it falls back to
     * the model row, and it may return null.
     */
    private Person getPerson(WHyperlink link, int row) {
        Person result = null;
        HyperlinkTableCell cell = (HyperlinkTableCell)link.getParent();
        // Walks three levels up from the cell to reach the table, so it depends on that fixed
        // component nesting.
        WTable table = (WTable)cell.getParent().getParent().getParent();
        int column = 0;
        int maxCols = table.getColumnCount();
        while (column < maxCols) {
            AWCell compareCell = null;
            try {
                compareCell = table.getCell(row, column);
            } catch (Exception e) {}
            if (compareCell != null) {
                if (compareCell.equals(cell)) {
                    break;
                }
            }
            column++;
        }
        if (column < maxCols) {
            // with row selection enabled the table has an extra selection column
            // in front of the model's columns
            if (table.getModel().getSelectionMode() != -1) {
                // Shifts from the table's column index to the model's column index.
                column--;
            }
            Object dv = table.getModel().getValueAt(row, column);
            if (dv instanceof DisplayableValue) {
                Object value = ((DisplayableValue)dv).getValue();
                if (value instanceof Person) {
                    result = (Person)value;
                }
            }
        }
        if (result == null) {
            Object model = table.getModel();
            if (model instanceof ItimExtendedTableModel) {
                Object value = ((ItimExtendedTableModel)model).get(row);
                if (value instanceof Person) {
                    result = (Person)value;
                }
            }
        }
        return result;
    }

    public void setPersonList(List personList) {
        this.personList = personList;
    }
}
