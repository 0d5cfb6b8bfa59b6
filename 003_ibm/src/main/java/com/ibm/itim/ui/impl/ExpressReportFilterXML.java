package com.ibm.itim.ui.impl;

import com.ibm.itim.adhocreport.AdhocReportException;
import com.ibm.itim.adhocreport.InvalidReportColumnException;
import com.ibm.itim.adhocreport.ReportNotFoundException;
import com.ibm.itim.adhocreport.ReportXML;
import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.ui.api.ReportManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.util.I18NMessage;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

import org.xml.sax.SAXException;

/**
 * The filter form of an out-of-box report, in the console's form XML: one field for each
 * condition of the report's filter whose value the user gives (<code>entity.attribute op
 * '_USERINPUT_'</code>), then the report format. The fields are named data.UserInput0,
 * data.UserInput1, ...; the format is the last one. The session gets what ReportsFilterListener
 * reads back: <code>userInputCount</code> (the number of conditions, which is also the index of
 * the format field), <code>userInputConditions</code> (the conditions' text) and
 * <code>userInputValues</code> (one Object[] {entity, attribute, operator, value} per condition).
 */
public class ExpressReportFilterXML {

    private static final Logger LOGGER = Logger.getLogger(ExpressReportFilterXML.class.getPackage().getName());

    /** A condition on a value the user gives: entity.attribute operator '_USERINPUT_'. */
    private static final Pattern USER_INPUT_CONDITION = Pattern.compile(
            "([A-Za-z_][\\w]*)\\.([A-Za-z_][\\w]*)\\s*(<=|>=|<>|!=|=|<|>|(?i:like))\\s*"
                    + Pattern.quote(ReportManager.USER_INPUT));

    /** LDAP syntax of generalized time: such attributes get a date field. */
    private static final String GENERALIZED_TIME_SYNTAX = "1.3.6.1.4.1.1466.115.121.1.24";

    /**
     * The fields are numbered from 0 in the order their conditions appear in the filter.
     */
    private static final String FIELD = "data.UserInput";

    /** The condition of the reconciliation report, which has no template: the service. */
    private static final String RECON_CONDITION = "service.erservicename = " + ReportManager.USER_INPUT;

    private final int reportId;
    private final String type;
    private final String subtype;
    private final SessionWrapper wrapper;
    private final HttpServletRequest request;
    private final Locale locale;

    /**
     * @param reportId the report
     * @param type the report's type (e.g. Designer)
     * @param subtype the report's subtype (e.g. outofbox)
     * @param wrapper the task's session wrapper, which gets the user input values
     */
    public ExpressReportFilterXML(int reportId, String type, String subtype, SessionWrapper wrapper,
            HttpServletRequest request, Locale locale) throws ReportNotFoundException,
            ModelCommunicationException, ObjectNotFoundException {
        this.reportId = reportId;
        this.type = type;
        this.subtype = subtype;
        this.wrapper = wrapper;
        this.request = request;
        this.locale = locale;
    }

    /**
     * Returns the form elements of the filter and stores the user input conditions in the
     * session wrapper.
     */
    public String getXML() throws ReportNotFoundException, ModelCommunicationException, ObjectNotFoundException,
            SAXException, CreateException, NamingException, RemoteException, AdhocReportException, SQLException,
            InvalidReportColumnException, IOException, ApplicationException, ITIMUIException {
        String filter = getFilter();

        Vector conditions = new Vector();
        Vector values = new Vector();
        StringBuffer xml = new StringBuffer();
        // the field is labelled with the attribute's label
        I18NMessage labels = new I18NMessage(locale, I18NMessage.CUSTOM_LABEL_BUNDLE);
        Matcher matcher = USER_INPUT_CONDITION.matcher(filter);
        while (matcher.find()) {
            String entity = matcher.group(1);
            String attribute = matcher.group(2);
            String operator = matcher.group(3);
            // The index is the number of conditions found so far. For two conditions the fields
            // are data.UserInput0 and data.UserInput1.
            String name = FIELD + values.size();
            // The whole matched text is kept, placeholder included.
            conditions.add(matcher.group());
            // The value slot is left null here; it holds the value the user enters.
            values.add(new Object[] { entity, attribute, operator, null });

            // The label is looked up by the attribute name alone, so equal attribute names of
            // different entities get the same label.
            String label = labels.getMessage(locale, attribute);
            xml.append("<formElement name=\"").append(name).append("\" label=\"").append(escape(label))
                    .append("\" reportID=\"").append(reportId).append("\" reportWidget=\"true\">");
            if (isDate(attribute)) {
                xml.append("<dateInput name=\"").append(name).append("\"/>");
            } else {
                xml.append("<input name=\"").append(name).append("\" type=\"text\" size=\"50\"/>");
            }
            xml.append("</formElement>");
        }

        // the report format comes last
        String formatName = FIELD + values.size();
        xml.append("<formElement name=\"").append(formatName).append("\" label=\"")
                .append(escape(NLSUtils.getText(locale, "REPORT_FORMAT"))).append("\" reportID=\"").append(reportId)
                .append("\"><select name=\"").append(formatName).append("\">")
                .append("<option value=\"").append(ReportManager.PDF_FORMAT).append("\" selected=\"true\">PDF</option>")
                .append("<option value=\"").append(ReportManager.CSV_FORMAT).append("\">CSV</option>")
                .append("</select></formElement>");

        // All three attributes are stored even when there are no conditions: the count is then 0
        // and both vectors are empty.
        wrapper.setAttribute("userInputCount", new Integer(values.size()));
        wrapper.setAttribute("userInputConditions", conditions);
        wrapper.setAttribute("userInputValues", values);
        return xml.toString();
    }

    /**
     * The filter of the report: the one of its stored query, or for the reconciliation report
     * (out of the box, without a template) the service.
     */
    private String getFilter() throws ReportNotFoundException, AdhocReportException, SQLException, NamingException,
            InvalidReportColumnException, IOException, RemoteException, ApplicationException, ITIMUIException {
        // Only the out-of-box reconciliation report skips the server; the subtype is compared
        // ignoring case.
        if (reportId == ReportManager.RECON_REPORT_ID && "outofbox".equalsIgnoreCase(subtype)) {
            return RECON_CONDITION;
        }
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(request.getSession(false));
        AdhocReportManager manager = new EJBReferenceFactory(request.getSession(false)).getAdhocReportManager();
        ReportXML reportXML = manager.getReportXML(authObj, reportId);
        // A report without a stored query is treated as not found.
        if (reportXML == null || reportXML.getQuery() == null) {
            throw new ReportNotFoundException("Report " + reportId + " (" + type + ", " + subtype + ") not found");
        }
        String filter = reportXML.getQuery().getFilter();
        // A report without a filter gets no user input fields, only the format field.
        return (filter == null) ? "" : filter;
    }

    /** Whether the attribute holds a time (generalized time syntax in the directory schema). */
    private static boolean isDate(String attribute) {
        try {
            SchemaAttribute schema = new LDAPSchema().getAttributeSchema(attribute);
            // An attribute without a schema entry is text.
            return schema != null && GENERALIZED_TIME_SYNTAX.equals(schema.getSyntax());
        } catch (SchemaException e) {
            // an attribute the directory does not know (e.g. a database column) is text
            LOGGER.log(Level.FINEST, attribute, e);
            return false;
        }
    }

    private static String escape(String s) {
        // The ampersand is replaced first, so the entities added by the later replacements are not
        // escaped again.
        return (s == null) ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
