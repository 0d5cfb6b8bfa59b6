/*
 * Drives the pop-up page for adding a policy entitlement, for reviewing selected entitlements
 * before deletion, and for committing those deletions, all against a draft provisioning policy
 * held in the HTTP session under "new_prov_policy". service reads an operation (falling back to
 * the command parameter) and walks an if/else chain, so the first matching branch wins. Most
 * branches load the working entitlement, apply request changes through inherited helpers and
 * re-render the detail screen with toHtml. Deletion takes two requests: delete_entitlement filters
 * the selected indexes by authorization and stores the survivors in the session, and
 * commit_delete_entitlement later removes those indexes from the policy in descending order.
 */
package com.ibm.itim.webclient.policy.provisioning;

import com.ibm.itim.apps.UserAuthInfo;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.common.formModel.Input;
import com.ibm.itim.common.formModel.Path;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.ProvisioningParameters;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.HelpUtil;
import com.ibm.itim.webclient.util.NameUtility;
import com.ibm.itim.webclient.util.NameUtilityException;
import com.ibm.itim.webclient.util.SessionBinder;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet which handles adding Entitlement on the Provisioning Policy Page
 */

public class ProvisioningPolicyAddEntitlementServlet extends ProvisioningPolicyEntitlementServlet
{
    private static final String
        CLASS_NAME  = ProvisioningPolicyAddEntitlementServlet.class.getName();
    private static final PDLogger  traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);

    /**
     * Operation value that starts an add and that the delete confirmation's submit script passes
     * back as the servlet target, so it doubles as this servlet's URL.
     */
    public static final String URL = "add_entitlement";
    /**
     * Message key for the instruction text shown above the delete confirmation list.
     */
    private static String DELETE_ENTITLEMENT_CUE =
        "provisioningEntitlementDeleteCue";
    /**
     * Session key for the authorized entitlement indexes, written by getEntitlementDelArrayList
     * and read by setPolicyEntitlement, so a commit needs an earlier delete_entitlement request in
     * the same session.
     */
    private static final String ENT_DELLETE_INDEX =
        "ent_delete_index";

    public static final String WFDEF_NAME = "wfDefName";
    public static final String WFDEF_DN = "wfDefDN";

    private static final String JS_CANCEL_ENTITLEMENT =
        "javascript:cancelEntitlement(document.forms['body'], '";

    /**
     * Operation sent by the confirmation page's submit button; service answers it by deleting the
     * stored indexes and redirecting.
     */
    private static final String OPERATION_COMMIT_DELETE_ENTITLEMENT =
        "commit_delete_entitlement";
    private static final String OPERATION_CANCEL_ENTITLEMENT =
        "cancel_add_entitlement";

    /**
     * Message key for the acknowledgement passed to refreshPolicyParent after a successful add.
     */
    private static final String ENTITLEMENT_ADDED_ACK =
        "ent_added_ack";

    /**
     * Session flag set to "true" whenever a commit-delete loop runs, so the policy pages can tell
     * an entitlement change took place.
     */
    public static final String ENT_CHG_ACTION = "ENT_CHG_ACTION";

    /**
     * Request attribute that, when "true", makes the add branch reuse the entitlement already
     * being edited instead of creating a fresh default one.
     */
    static final String FROM_ADD_DEFAULT_ATTR_REQ_KEY = "from_add_default_attr";

    /**
     *
     * Called by the Web Container to handle adding Entitlement in
     * the Provisioning Policy Page
     *
     * @param req The request that is passed from the web server
     * @param res The response that is passed from the server
     */

    public void service(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        // Passing false avoids creating a session, so an expired session is detected instead of
        // being replaced by an empty one.
        HttpSession session = req.getSession(false);

        // No session means the draft policy is gone, so a localized timeout message is shown and
        // processing stops before any session attribute is read.
        if (session == null)
        {
            I18NMessage i18NMsg =new I18NMessage(getLocale(req), "tmsMessages");
            String msg = i18NMsg.getMessage("main.jsp.sessionTimeout");
            req.setAttribute("message", msg);
            forwardPage(req, res, "popUpSessionTimedOut.jsp");
            return;
        }

        setUTF8ContentType(res);

        getPersonDN(req);

        // reset to have no cache
        res.setHeader("Cache-Control", "no-cache");
        // Together with Cache-Control, the zero Expires date makes the browser refetch each step
        // instead of showing a stale entitlement form.
        res.setHeader("Pragma", "no-cache");
        res.setDateHeader ("Expires", 0);

        UserAuthInfo userAuthInfo = getUserAuthInfo(req);

        // Marks the response as a menu-less pop-up; only the delete_entitlement branch switches
        // this back to "false".
        req.setAttribute("no_menus_page", "true");
        String policyDN = req.getParameter("policy_dn");
        String policyName = req.getParameter("name");
        String operation = req.getParameter("operation");
        String command = req.getParameter("command");
        // A non-empty "entitlement_number" is copied into "entitlement_no"; otherwise the last
        // copied value is reused, so the number survives after the delete branch removes
        // "entitlement_number".
        String entitlementNo = (String) session.getAttribute("entitlement_number");
        if (entitlementNo!=null && !entitlementNo.equals(""))
            session.setAttribute("entitlement_no", entitlementNo);
        else
            entitlementNo = (String) session.getAttribute("entitlement_no");


        // An empty operation falls back to command, or to "" when command is absent, so the equals
        // calls below never see null.
        if (operation==null || operation.equals(""))
            operation = (command == null) ? "" : command;

        String userID = (String)session.getAttribute("logonID");
        Map params = new HashMap();

        params.put("logonID", userID);

        // Every request that reaches the dispatch marks the session's entitlement operation as
        // "add", including the delete operations.
        setAddEntitlementOperation(session);
        try
        {
            // add entitlement operation
            if (operation.equals(URL))
            {
                // Starts true but is only changed below and not read afterwards.
                boolean isNewEnt = true;
                Entitlement entitlement = null;
                // When set to "true" the entitlement comes from the stored edit state; otherwise
                // the pending new entitlement is cleared and a default is built and stored.
                String fromAddAttr = (String)req.getAttribute(FROM_ADD_DEFAULT_ATTR_REQ_KEY);
                if (fromAddAttr != null && fromAddAttr.equals("true"))
                {
                    entitlement = getPolicyEntitlement(req, session, entitlementNo);
                    isNewEnt = false;
                }
                else
                {
                    SessionBinder.setAttribute(session, "new_entitlement_session_key", null);
                    entitlement = createDefaultEntitlement(req, session);
                } // end if
                 // The final false argument is passed here and in most branches; only the workflow
                 // selection branch passes true.
                 String content = createEntitlementDetailScreen(req, session, userAuthInfo, entitlement, policyName, policyDN, entitlementNo, false);
                 toHtml(content, params, req, res);
            } // end if operation = ADD_ENITLEMENT
            // current entitlement
            else if (operation.equals(COMMIT_ADD_ENT_OPERATION))
            {
                 // Authorization is evaluated on the entitlement as loaded, before
                 // setEntitlementChange applies the submitted form values to it.
                 Entitlement entitlement = getPolicyEntitlement (req, session, entitlementNo);
                 // check authorization before allowing the entitlement operation
                 boolean hasAccessToAddSelectedEntitlement = hasAccessOnEntitlement(req, userAuthInfo, entitlement);

                 // The submitted values are applied even when the add is refused, so the
                 // re-rendered screen keeps what the user entered.
                 SystemLog log = com.ibm.itim.logging.SystemLog.getInstance();
                 log.logDebug(this,
                              "\n[Ready to add new Entitlement START to record new Entitlement\n");
                 // set Entitlement
                 setEntitlementChange(req, session, entitlement);

                 // to make sure entitlements with duplicate targets cannot be added
                 boolean notValidated = isDuplicateTarget(session, entitlement, entitlementNo);

                 // The entitlement joins the policy only when the target is not a duplicate and
                 // the user is authorized; the pending new-entitlement key is cleared only then,
                 // so a refused attempt can be corrected and resubmitted.
                 if (!notValidated && hasAccessToAddSelectedEntitlement)
                 {
                   // set Policy entitlement
                   setNewPolicyEntitlement(req, session, entitlement);
                   // clean up
                   SessionBinder.setAttribute(session, "new_entitlement_session_key", null);
                 }

                // The detail screen is rebuilt in all three outcomes, and only the onLoadJS script
                // chosen below differs.
                String content = createEntitlementDetailScreen(req, session, userAuthInfo, entitlement, policyName, policyDN, entitlementNo, false);

                StringBuffer sbuf = null;
                // load javascript if duplicate target found
                Locale locale = getLocale(req);
                I18NMessage messages = new I18NMessage(locale, "Messages");
                I18NMessage errorMessages = new I18NMessage(locale, "tmsMessages");
                // An authorization failure takes precedence, so a refused duplicate shows the
                // not-allowed message rather than the duplicate-target one.
                if (!hasAccessToAddSelectedEntitlement)
                {
                    // Messages are escaped for JavaScript because they are embedded inside a
                    // single-quoted string literal of the onload script.
                    sbuf = new StringBuffer("javascript:invalidEntitlementMsgDisplay('");

                    sbuf.append(BaseServlet.escapeUnicodeInJS(errorMessages.getMessage ("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED")));
                    sbuf.append("')");
                    params.put("onLoadJS",(sbuf.toString()));
                } // end if for invalid authorization
                else if (notValidated)
                {
                    sbuf = new StringBuffer("javascript:invalidEntitlementMsgDisplay('");
                    sbuf.append(BaseServlet.escapeUnicodeInJS(messages.getMessage("provisioningPolicyEntitlementDuplicateTargetMsg")));
                    sbuf.append("')");
                    params.put("onLoadJS",(sbuf.toString()));
                } // end if
                else
                { // load javascript if entitlement being added sucessfully
                    // On success, refreshPolicyParent receives the localized acknowledgement
                    // instead of showing an error pop-up.
                    sbuf = new StringBuffer("javascript:refreshPolicyParent('");
                    sbuf.append(BaseServlet.escapeUnicodeInJS(messages.getMessage (ENTITLEMENT_ADDED_ACK)));
                    sbuf.append("')");
                    params.put("onLoadJS",(sbuf.toString()));
                } // end else
                toHtml(content, params, req, res);
           } // end if commit_add
          // current entitlement
           // get dropdown menus populated
          else if (operation.equals("populateDrop"))
          {
           // Handles a dependent drop-down change: the changed selection is applied to the
           // entitlement before its attribute values are reset.
           Entitlement entitlement = getPolicyEntitlement (req, session, entitlementNo);
           setEntitlementOnChange(req, session, entitlement);

           //give an blank attribute value collection
           Collection collection = new ArrayList();
           // An empty collection clears previously chosen attribute values, which may not fit the
           // newly selected target.
           setAttrValueCollectionToAccessInfo (collection, entitlement);

           String content = createEntitlementDetailScreen(req, session, userAuthInfo, entitlement, policyName, policyDN, entitlementNo, false);

           toHtml(content, params, req, res);

          } // end if POPULATE_DROP
           // delete entitlement
           // dispatch to a list of entitlements to delete
          else if (operation.equals("delete_entitlement"))
          {
            // The confirmation page is a full page, so menus are turned back on for it.
            req.setAttribute("no_menus_page", "false");

            // Also stores the authorized indexes in the session when at least one is found, which
            // the later commit request relies on.
            ArrayList delArrayList = getEntitlementDelArrayList(req, session);
            String content = "";
            // An empty list means nothing was selected that the user may delete, so the
            // not-allowed message is shown on the policy's entitlements tab instead.
            if (!delArrayList.isEmpty() )
            {
              content = createEntDelConfPage(req, session, userAuthInfo, entitlementNo);
              toHtml(content, params, req, res);
            }
            else
            {
              Locale locale = getLocale(req);
              I18NMessage message = new I18NMessage(locale, "tmsMessages");
              String errorMessage = message.getMessage("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
              req.setAttribute("message", errorMessage);
              // Dropping the number makes the next request fall back to "entitlement_no" instead
              // of a stale selection.
              session.removeAttribute("entitlement_number");
              forwardPage(req, res, "provisioning_policy_mgr?tabselected=entitlements");
              return;
            }
          }

          else if (operation.equals(OPERATION_COMMIT_DELETE_ENTITLEMENT))
          {
            // Deletes the indexes saved by the preceding delete_entitlement request from the
            // session's draft policy.
            setPolicyEntitlement(req, session);

            // redirect to provisioning policy page
            String finalPath = req.getParameter("finalPath");
            String path = req.getParameter("path");

            // Redirecting instead of rendering sends the browser back to the policy manager with
            // empty operation and command, so a page reload does not repeat the deletion; path and
            // finalPath are appended as received.
            res.sendRedirect(new StringBuffer()
                                  .append("provisioning_policy_mgr?operation=&command=&tabselected=entitlements&path=")
                                  .append(path)
                                  .append('&')
                                  .append("finalPath")
                                  .append('=')
                                  .append(finalPath)
                                  .toString());
            return;
          }

          // process definition selection
          else if ("submitToPPE".equals(command))
          {
            // Compared against command rather than operation, so it is reached whenever no earlier
            // operation matched, even if operation is set.
            Entitlement entitlement = getPolicyEntitlement(req, session, entitlementNo);
            setWfProcessDefChange(req, session, entitlement);
            String content = createEntitlementDetailScreen(req, session, userAuthInfo, entitlement, policyName, policyDN, entitlementNo, true);
            toHtml(content, params, req, res);
           } //OPERATION_PROCESS_DEF_LIST

           else if (operation.equals(OPERATION_GET_ACCESS_INFO))
           {
              Entitlement entitlement = getPolicyEntitlement (req, session, entitlementNo);
              setEntitlementChange(req, session, entitlement);
              // The destination comes from the request and goes to a request dispatcher, which can
              // reach files a browser cannot request directly, so it is screened first.
              String destination = req.getParameter("destination");
              if (!isPublicDestination(destination))
              {
                  // This exception is caught by the handler below, logged and rethrown as a new
                  // ServletException like every other failure.
                  throw new ServletException();
              }

              forwardPage(req, res, destination);
          } //OPERATION_GET_ACCESS_INFO
          // clear workflow for selected service target
          else if (operation.equals("clear_wf"))
          {
              // Removes the workflow process definition from the selected service target's
              // entitlement and redraws the form.
              Entitlement entitlement = getPolicyEntitlement (req, session, entitlementNo);
              clearWfProcessDef(req, session, entitlement);

              String content = createEntitlementDetailScreen(req, session, userAuthInfo, entitlement, policyName, policyDN, entitlementNo, false);
              toHtml(content, params, req, res);
          } // end if - clear workflow
          // go back to default entitlement page
          else
          {
            // process initally or commit
            Entitlement entitlement = getPolicyEntitlement (req, session, entitlementNo);
            // Any other operation, including an empty one, just redisplays the current
            // entitlement.
            String content = createEntitlementDetailScreen(req, session, userAuthInfo, entitlement, policyName, policyDN, entitlementNo, false);
            toHtml(content, params, req, res);
          } // end else
        } // end try
        catch (Exception e)
        {
           // The original exception is recorded only in the trace and standard logs; the rethrown
           // ServletException carries no cause or message.
           traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "service", e);
           StandardExceptionParameters.logException(CLASS_NAME, "service", e);
           throw new ServletException();
        }
      } // end service

     /**
      * Create the delete confirmation page
      * @param req
      * @param userAuthInfo
     * @throws AppProcessingException
      */
     private String createEntDelConfPage(HttpServletRequest req,
                                         HttpSession session,
                                         UserAuthInfo userAuthInfo,
                                         String entitlementNo
                                         ) throws AppProcessingException
     {
          // Builds the delete confirmation as tag markup rendered later by toHtml: a path header,
          // a cue, a help icon and a form with a three-column list of the entitlements the user
          // may delete. Its submit button posts commit_delete_entitlement to this servlet, and its
          // cancel button aborts to the policy manager.
          Locale locale = getLocale (req);
          I18NMessage labels = new I18NMessage(locale, "Labels");
          I18NMessage messages = new I18NMessage(locale, "Messages");
          String finalPath = req.getParameter("finalPath");
          String path = req.getParameter("path");
          // Builds the breadcrumb text from the labels bundle and the path and finalPath request
          // parameters.
          String pathText = Path.getPath(labels, path, finalPath);

          String policyName =req.getParameter("name");

          // abort target for the cancel button
          setAbortURL(req, "provisioning_policy_mgr");

          // buffer for the whole page
          StringBuffer sb = new StringBuffer("");

          // Each Tag is opened and closed by hand, so the nesting order of these appends is the
          // nesting of the output document.
          Tag page = new Tag("page");
          sb.append(page.open());

          Tag head = new Tag("head");
          sb.append(head.open());

          // path info
          Tag pathInfo = new Tag("pathInfo");
          pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
          sb.append(pathInfo.open());
          Tag thePath = new Tag("path",pathText);
          sb.append(thePath.toString());
          // The policy name comes from the request and is escaped before it becomes tag content.
          Tag finalpath = new Tag("finalPath",TextUtility.escapeSpecialCharacters(policyName));
          sb.append(finalpath.toString());

          sb.append(pathInfo.close());
          sb.append(head.close());
          Tag body = new Tag("body");
          sb.append(body.open());

          //cue
          String cueText = messages.getMessage(DELETE_ENTITLEMENT_CUE);
          Tag cue = new Tag("cue", cueText);
          sb.append(cue.toString());

          // add help icon
          sb.append( HelpUtil.constructHelpIcon(getServletConfig().getServletContext(),
                                                req,
                                                "PROVISIONING_POLICIES_ADD_ENTITLEMENTSTAB_DELETE")
                   );

          // button submit java script
          Tag formElement = null;
          Tag input = null;
          // The path values are escaped for JavaScript because they sit inside single-quoted
          // literals of the submitUnit call.
          StringBuffer jsSubmit = new StringBuffer();
          jsSubmit.append("javascript:submitUnit(document.forms['body'],'");
          jsSubmit.append(URL);
          jsSubmit.append("','");
          jsSubmit.append(OPERATION_COMMIT_DELETE_ENTITLEMENT);
          jsSubmit.append("','");
          jsSubmit.append(BaseServlet.escapeUnicodeInJS(path));
          jsSubmit.append("','");
          jsSubmit.append(BaseServlet.escapeUnicodeInJS(finalPath));
          jsSubmit.append("')");

          // button cancel java script
          String cancelHref = "javascript:abort(document.forms['body'],'provisioning_policy_mgr')";

          //form
          Tag form = new Tag("form");
          // The form supplies no submit or reset button of its own because the list header carries
          // the submit and cancel buttons.
          form.addAttribute("submitButton", "false");
          form.addAttribute("no_reset", "true");
          sb.append(form.open());

          //list
          Tag list = new Tag("list");
          // Three data columns match the three colHeader tags and the three data tags written for
          // each row.
          list.addAttribute("dataCols", "3");
          list.addAttribute("actionCols", "1");
          sb.append(list.open());

          //listHeader
          Tag listHeader = new Tag("listHeader");
          listHeader.addAttribute("noAbort", "true");
          sb.append(listHeader.open());

          // button submit
          String jsSubmitStr = BaseServlet.escapePercentInURL(jsSubmit.toString());
          // Percent signs in the script are escaped so a percent in path or finalPath is not read
          // as URL encoding when the link runs.
          Tag buttonSubmit = new Tag("button");
          sb.append(buttonSubmit.open());
          Tag url1 = new Tag("url", jsSubmitStr);
          sb.append(url1.toString());
          Tag alt1 = new Tag("alt", messages.getMessage ( "provisioningPolicyButtonSubmitAltCue" ));
          sb.append(alt1.toString());
          Tag image1 = new Tag("image", "buttonsubmit");
          sb.append(image1.toString());
          sb.append(buttonSubmit.close());

          // button cancel
          Tag buttonCancel = new Tag("button");
          sb.append(buttonCancel.open());
          Tag url3 = new Tag("url", cancelHref);
          sb.append(url3.toString());
          Tag alt3 = new Tag("alt", messages.getMessage ("provisioningPolicyButtonCancelAltCue"));
          sb.append(alt3.toString());
          Tag image3 = new Tag("image", "buttoncancel");
          sb.append(image3.toString());
          sb.append(buttonCancel.close());

          // Header order fixes the column order: service instance, entitlement type, workflow.
          Tag colHeader1 = new Tag("colHeader", labels.getMessage("provisioningEntitlementServiceInstance"));
          sb.append(colHeader1.toString());
          Tag colHeader2 = new Tag("colHeader", labels.getMessage("provisioningEntitlementType"));
          sb.append(colHeader2.toString());
          Tag colHeader3 = new Tag("colHeader", labels.getMessage("provisioningEntitlementWorkflow"));
          sb.append(colHeader3.toString());

          sb.append(listHeader.close());

          //listBody
          Tag listBody = new Tag("listBody");
          sb.append(listBody.open());

          // Hidden inputs carry localized messages and fixed values for the page's client-side
          // handling.
          Tag checkBoxMsg = new Tag("input");
          checkBoxMsg.addAttribute("type","hidden");
          checkBoxMsg.addAttribute("name","checkboxMessage");
          checkBoxMsg.addAttribute("value",messages.getMessage ( "noCheckboxChecked" ));
          sb.append(checkBoxMsg.close());

          Tag applMsg = new Tag("input");
          applMsg.addAttribute("type","hidden");
          applMsg.addAttribute("name","noDeleteMsg");
          applMsg.addAttribute("value",messages.getMessage( "provisioningMemberNoDelete" ));
          sb.append(applMsg.close());

          Tag orgRoleDN = new Tag("input");
          orgRoleDN.addAttribute("type","hidden");
          orgRoleDN.addAttribute("name","role_dn");
          orgRoleDN.addAttribute("value", "");
          sb.append(orgRoleDN.close());

          // Keeps the entitlements tab selected when the form is submitted.
          Input tabHiddenInput = new Input( "hidden", "tabselected", "entitlements" );
          sb.append(tabHiddenInput.toString());


          //set data
          ArrayList delArrayList = getEntitlementDelArrayList(req, session);

          // The raw selected indexes; row i below displays delArrayList entry i and echoes
          // entitlementNos[i].
          String[] entitlementNos = req.getParameterValues("userlist_box");

          String undefined = labels.getMessage("prov_policy_undefined"); //"Undefined";

          // Calls getEntitlementDelArrayList again, which recomputes the list from the same
          // request and rewrites the session index array.
          for ( int i = 0; i < delArrayList.size(); i++)
          {
               Entitlement policyEntitlement = (Entitlement) delArrayList.get( i );

               String theEntitlementNo = (new Integer(i)).toString();
               // Indexes are zero-based, so selection "2" gives the one-based number 3.
               int ii = (new Integer(entitlementNos[i])).intValue() + 1;
               String entitlement_no = (new Integer(ii)).toString();
               String theEntitlement = new StringBuffer().append("Number ").append(entitlement_no).toString();

               // entitlement type
               int entType = policyEntitlement.getType();
               // Type 0 shows as authorized and 1 as required; any other value keeps the literal
               // "Undefined".
               String theEntType = "Undefined";
               if (entType == 0)
               {
                 theEntType = messages.getMessage( "provisioningEntitlementTypeAuthorized" );
               }
               else if (entType == 1)
               {
                 theEntType = messages.getMessage ("provisioningEntitlementTypeRequired" );
               }

               // policy target name
               //
              // set Service target info
               ServiceTarget polTarget = policyEntitlement.getTarget();
               // Starts as the localized undefined label, which also remains when a lookup below
               // fails.
               String targetName = undefined;
               if (polTarget != null)
               {
                  long tarType = polTarget.getTargetType();
                  // Target type 1 holds a service DN in its name, so it is resolved to a display
                  // name; other types already hold a readable name.
                  if (tarType == 1L)
                  {
                      String targetDN = polTarget.getTargetName();
                      try
                      {
                          // A failed lookup is logged and the row keeps the undefined label
                          // instead of aborting the whole page.
                          targetName = NameUtility.getName(req, targetDN, "Service");
                      }
                      catch (NameUtilityException e)
                      {
                          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createEntDelConfPage", e);
                          StandardExceptionParameters.logException(CLASS_NAME, "createEntDelConfPage", e);
                      }
                      
                      

                  }
                  else
                  {
                     targetName = polTarget.getTargetName();
                  }
              } // end if (polTarget

              // get process definition DN and name
              String processName = "";
              // The workflow name is looked up only for a non-null DN with a non-empty string
              // form; lookup failures are logged and leave the name empty.
              DistinguishedName dName =
                  policyEntitlement.getProcessDN();
              if (dName != null)
              {
                  if (!dName.getAsString().equals(""))
                  {
                      try
                      {
                          processName = com.ibm.itim.webclient.policy.provisioning.ProvisioningPolicyWFDefListServlet.getWFDefName(
                                  session, dName.getAsString());
                      } // end try
                      catch (Exception e)
                      {
                         traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createEntDelConfPage", e);
                         StandardExceptionParameters.logException(CLASS_NAME, "createEntDelConfPage", e);
                      } // end catch
                  } // end if (!dName...)

              } // end if (dName...)
              // An empty or null name shows the localized no-workflow text, so the column is never
              // blank.
              if (processName == null || processName.equals(""))
                  processName = messages.getMessage( "provisioningPolicyEntitlementNoWorflow" );

              Tag row = new Tag("row");
              sb.append(row.open());

              // Each row resubmits its index under the name userlist_box, so the commit request
              // carries the same selection.
              input = new Tag("input");
              input.addAttribute("type","hidden");
              input.addAttribute("name","userlist_box");
              input.addAttribute("value", entitlementNos[i]);
              sb.append(input.open(true));

              Tag data1 = new Tag("data", TextUtility.escapeSpecialCharacters(targetName));
              sb.append(data1.toString());

              Tag data2 = new Tag("data", theEntType);
              sb.append(data2.toString());

              Tag data5 = new Tag("data", TextUtility.escapeSpecialCharacters(processName));
              sb.append(data5.toString());

              sb.append(row.close());

          } //for

          // Closing tags are appended in reverse order of opening to balance the document.
          sb.append(listBody.close());
          sb.append(list.close());
          sb.append(form.close());
          sb.append(body.close());
          sb.append(page.close());
          return sb.toString();
    } // end createEntDelConfPage

     /**
      * Create the default entitlement with a default service target from entitlement list
      * @param req
      * @throws ServletException
      * @throws IOException
      */
     private Entitlement createDefaultEntitlement(HttpServletRequest req,
                                                   HttpSession session)
                                                   throws ServletException, IOException
     {
          // Builds a new type 0 entitlement whose target is the first service profile, with target
          // type 0 and empty provisioning parameters. With no profiles the target name stays null.
          Entitlement entitlement = null;

          // create one with default service target
          String dirProfileName = null;
          int entType = 0;
          // Only the first element of the collection is used, so its iteration order decides the
          // default target.
          Collection serProCollection = getServiceProfileCollection(req, session);

          // set the first as default
          Iterator it = serProCollection.iterator();
          if (it.hasNext())
          {
              ServiceProfile objectProfileInfo = (ServiceProfile) it.next();
              dirProfileName = objectProfileInfo.getName();
          }

          // create default target
          ServiceTarget policyTarget =
              new ServiceTarget( 0l, dirProfileName);
          ProvisioningParameters pparameters =
              new ProvisioningParameters();
          // The null fourth argument leaves the new entitlement without a workflow; the delete
          // page shows such entitlements with the no-workflow text.
          entitlement = new Entitlement( entType, policyTarget, pparameters, null);
          // Stored so later requests in the add flow keep editing this same object; service clears
          // the key once the entitlement is committed.
          session.setAttribute("new_entitlement_session_key", entitlement);

          return entitlement;

    } // end createDefaultEntitlement

     /**
       * Returns the selected entitlements the user may delete and stores
       * their indexes in the session
       * @param req
       * @param session
       */
    protected ArrayList getEntitlementDelArrayList (HttpServletRequest req, HttpSession session) throws AppProcessingException
    {
        // Each value is a position in the draft policy's entitlement list, parsed with new
        // Integer, so a non-numeric value fails with NumberFormatException.
        String[] entitlementNos = req.getParameterValues("userlist_box");

        ArrayList delArrayList = new ArrayList();

        // get entitlement list
        ProvisioningPolicy policyInfo = (ProvisioningPolicy)session.getAttribute("new_prov_policy");
        // Entitlements are read from the draft policy in the session, not from the directory, so
        // unsaved additions can be deleted too.
        ArrayList entArrayList = (ArrayList) (policyInfo.getEntitlements());

        // Sized for the worst case of all selections allowed, and compacted below once the real
        // count is known.
        String[] accessibleEntitlementNos= new String[entitlementNos.length];
        int accessibleEntitlements = 0;

        for (int i = 0; i < entitlementNos.length; i++)
        {
            // Auto-unboxing turns the Integer into an int used as the list position.
            int entNo = new Integer(entitlementNos[i]);

            Entitlement entitlement = (Entitlement) entArrayList.get(entNo);

            UserAuthInfo userAuthInfo = getUserAuthInfo(req);

            try
            {
                // Authorization failures only skip the entitlement, while an exception from the
                // check aborts the request as an AppProcessingException.
                boolean hasAccessOnDelete = hasAccessOnEntitlement(req, userAuthInfo, entitlement);
                if (hasAccessOnDelete)
                {
                    delArrayList.add(entitlement);
                    accessibleEntitlementNos[accessibleEntitlements] = entitlementNos[i];
                    accessibleEntitlements++;
                }
            }
            catch (Exception e)
            {
                 // Wraps the failure with its message id and tokens so callers get a localized
                 // AppProcessingException.
                 StandardExceptionParameters sep = new StandardExceptionParameters(e);
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getEntitlementDelArrayList", e);
                throw new AppProcessingException(sep.getMessageId(), sep.getTokens(), e);
            }
        }
     
        // Copies only the filled slots, so with selections 0, 2 and 3 and access to 0 and 3 the
        // session receives ["0", "3"].
        if (accessibleEntitlements > 0)
        {
            String[] accessibleEntitlementsFinal = new String[accessibleEntitlements];
            for (int i=0; i<accessibleEntitlements; i++)
            {
                accessibleEntitlementsFinal[i] = accessibleEntitlementNos[i];
            }
            session.setAttribute(ENT_DELLETE_INDEX, accessibleEntitlementsFinal);
            return delArrayList;
        }
        
        // With no accessible entitlement the session array is not touched and the empty list is
        // returned, which service treats as not allowed.
        return delArrayList;
    } // end getEntitlementDelArrayList

    /**
       * delete an entitlement from the policy kept in the session
       * @param req
       * @param session
       * @param entitlementNo
       */
    protected void deleteNewEntitlement (HttpServletRequest req, HttpSession session, String entitlementNo)
    {
        // Removes the entitlement at the given position from the session's draft policy.
        int entNo = (new Integer(entitlementNo)).intValue();

        ProvisioningPolicy policyInfo = (ProvisioningPolicy)session.getAttribute("new_prov_policy");
        ArrayList polEntArrayList = (ArrayList) (policyInfo.getEntitlements());

        if (polEntArrayList != null)
        {
          int size = polEntArrayList.size();
          // An index equal to the list size, one past the end, is ignored, so with three
          // entitlements index 3 removes nothing.
          if (size != entNo)
              if ((Entitlement) polEntArrayList.get(entNo) != null)
                polEntArrayList.remove (entNo);
        }
    } // end deleteNewEntitlement

    /**
     * Returns the position of the largest numeric string; with ["1", "4", "2"] it returns 1.
     */
    private int getLargestIndex (ArrayList arrayListString)
    {
        // Starting at 0 means values of 0 or less never replace it, so a list of only "0" returns
        // position 0.
        int large = 0; // old large
        int current = 0; // newly formed
        int index = 0;

        for (int i = 0; i < arrayListString.size(); i++)
        {
            current = new Integer( (String) arrayListString.get(i));
            // The strict comparison keeps the first of equal maxima, so ["3", "3"] returns 0.
            if (current > large)
            {
                index = i;
                large = current;
            }
        }
        return index;
    } // end getLargestIndex

    /**
     * Orders index strings from largest to smallest by repeatedly moving out the largest remaining
     * one, so ["1", "4", "2"] becomes ["4", "2", "1"]; the work grows with the square of the
     * count.
     */
    private ArrayList getDescendSort (String[] unsorted)
    {
        ArrayList sorted = new ArrayList();

        ArrayList arrayListString = new ArrayList();

        // change string[] to ArrayList
        for (int i=0; i<unsorted.length; i++)
        {
            arrayListString.add(unsorted[i]);
        }

        int startInd = 0;
        // One loop step per input value, each taking exactly one value out, so the output has the
        // same length and duplicates are kept.
        for (int i = 0; i < unsorted.length; i++)
        {
            // With one value left it is taken as it stands, which happens only on the last step.
            if (arrayListString.size() == 1)
            {
                sorted.add(arrayListString.get (0));
            }
            else
            {
              // Removing the chosen value ensures the next step finds the next largest.
              int lgIndex = getLargestIndex (arrayListString);
              sorted.add(arrayListString.get (lgIndex));

              // reset
              arrayListString.remove(lgIndex);
          }
        }

        return sorted;
    } // end getDescendSort

    /**
       * delete the entitlements whose indexes are stored in the session
       * @param req
       * @param session
       */
    protected void setPolicyEntitlement (HttpServletRequest req, HttpSession session)
    {
        // Must have been set by getEntitlementDelArrayList during the earlier delete_entitlement
        // request.
        String[] entitlementNos = (String[])session.getAttribute(ENT_DELLETE_INDEX);

        // get entitlement list
        ProvisioningPolicy policyInfo = (ProvisioningPolicy)session.getAttribute("new_prov_policy");
        ArrayList entArrayList = (ArrayList) (policyInfo.getEntitlements());

        // Deleting from the highest index down matters because each removal shifts later entries
        // left; for ["1", "3"] removing 3 then 1 deletes the two chosen entries, whereas the
        // reverse order would remove the original entry 4 instead of 3.
        ArrayList sortedArrayList = getDescendSort(entitlementNos);

        // reverse the order and delete from back
        for (int i = 0;i < entitlementNos.length; i++)
        {
            int entNo = new Integer( (String) sortedArrayList.get(i));
            // Indexes at or past the current size are skipped, but the change flag is still set on
            // every pass.
            if (entArrayList.size() > entNo)
            {
                entArrayList.remove(entNo);
            }

            // flag for the webclient that an entitlement operation occurred
            session.setAttribute(ENT_CHG_ACTION, "true");
        }

        // set back
        policyInfo.setEntitlements(entArrayList);

    } // end setPolicyEntitlement

    private void setAddEntitlementOperation(HttpSession session)
    {
       // Recorded under "entitlement_operation" so the entitlement pages know the current flow is
       // an add.
       session.setAttribute("entitlement_operation", "add");
    } // end setAddEntitlementOperation

    /**
     * Decides whether a requested forward target is acceptable: it must be non-null and its path
     * part, without any query string, must contain no percent sign and no ".." segment, and its
     * first real segment must not be WEB-INF or META-INF in any letter case.
     */
    private static boolean isPublicDestination(String destination)
    {
        if (destination == null)
            return false;
        // Only the part before "?" is checked, so query parameters are free to contain any
        // characters.
        int queryStart = destination.indexOf('?');
        String pathPart = (queryStart >= 0 ? destination.substring(0, queryStart) : destination).replace('\\', '/');
        // Any percent escape is refused outright, so encoded dots or slashes cannot pass the
        // segment checks below.
        if (pathPart.indexOf('%') >= 0)
            return false;
        // Tracks whether a real segment has been seen yet, so only the leading directory is
        // compared with WEB-INF and META-INF.
        boolean first = true;
        String[] segments = pathPart.split("/");
        for (int i = 0; i < segments.length; i++)
        {
            String segment = segments[i];
            // Path parameters after ";" are dropped, so "WEB-INF;x/a.jsp" is still treated as
            // WEB-INF.
            int paramStart = segment.indexOf(';');
            if (paramStart >= 0)
                segment = segment.substring(0, paramStart);
            segment = segment.trim();
            // Empty and "." segments are skipped and do not count as the first segment, so
            // "./WEB-INF/a.jsp" and "//WEB-INF/a.jsp" are refused.
            if (segment.length() == 0 || segment.equals("."))
                continue;
            // Any parent reference is refused wherever it appears, so "pages/../WEB-INF/a.jsp"
            // fails here before reaching the WEB-INF test.
            if (segment.equals(".."))
                return false;
            // With backslashes already turned into slashes, "WEB-INF\\a.jsp" splits into "WEB-INF"
            // and is refused here.
            if (first && (segment.equalsIgnoreCase("WEB-INF") || segment.equalsIgnoreCase("META-INF")))
                return false;
            first = false;
        }
        return true;
    }



    /**
    * Method to include a given page in the response
    */

    public void includePage(HttpServletRequest req, HttpServletResponse res,
        String page) throws ServletException
    {
        try {
            // The "/" prefix makes the page relative to the web application root rather than to
            // this servlet's path.
            getServletContext().getRequestDispatcher("/" + page).include(req, res);
        }
        catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "includePage", e);
            StandardExceptionParameters.logException(CLASS_NAME, "includePage", e);
            throw new ServletException();
        }
    } // end includePage

    /**
    * Method to forward a given page
    */

    public void forwardPage(HttpServletRequest req, HttpServletResponse res,
        String page) throws ServletException
    {
        try {
            // Forwarding needs an uncommitted response; any dispatcher failure is logged and
            // reported as a bare ServletException.
            getServletContext().getRequestDispatcher("/" + page).forward(req, res);
        }
        catch (Exception e) {
            // The cause is written only to the trace and standard logs before a new exception
            // without it is thrown.
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "forwardPage", e);
            StandardExceptionParameters.logException(CLASS_NAME, "forwardPage", e);
            throw new ServletException();
        }
    } // end forwardPage


} // end class ProvisioningPolicyAddEntitlementServlet
