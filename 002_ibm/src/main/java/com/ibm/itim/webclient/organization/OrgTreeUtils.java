package com.ibm.itim.webclient.organization;

import com.ibm.itim.apps.UserAuthInfo;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.AdminDomain;
import com.ibm.itim.dataservices.model.domain.BusinessPartnerOrg;
import com.ibm.itim.dataservices.model.domain.Location;
import com.ibm.itim.dataservices.model.domain.Organization;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalUnit;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.UnicodeUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
 * This classes providing utility functions used by OrgTreeCommand class.
 */
public class OrgTreeUtils extends BaseServlet {
    // Constants
    public static final String LIST_LIMIT_KEY = "enrole.ui.treeSize";

    public static final String ENROLE_HOME_NAME = "orgTreeEnroleHome";

    // Node attributes
    public static final String ATTR_NAME = "name";

    public static final String ATTR_JS_NAME = "jsname";

    public static final String ATTR_DN = "target_dn";

    public static final String ATTR_TWISTIE = "twistie";

    public static final String ATTR_SPACER = "spacer";

    private static final int SPACER = 15;

    // Node attribute: TWISTIE values
    public static final String TWISTIE_OPEN = "open";

    public static final String TWISTIE_CLOSE = "close";

    public static final String TWISTIE_DEFAULT = "default";

    public static final String TWISTIE_NO = "no";

    // Node attribute: TYPE values
    public static final String ATTR_TYPE = "type";

    public static final String ATTR_LEVEL = "level";

    public static final String ATTR_SELECTED = "selected";

    public static final String ATTR_ALL_CHILDREN = "children";

    public static final String BU_OU_TYPE = "ou";

    public static final String BU_SRTY_DOMAIN_TYPE = "sd";

    public static final String BU_LOCATION_TYPE = "location";

    public static final String BU_BPO_TYPE = "bpo";

    // Dom containing org tree
    public static final String DOM = "doc";

    // Dom containing org tree string
    public static final String DOM_STRING = "domString";

    // Attribute containing current selected node target_dn
    static final String CURRENT_SELECTED = "current_selected";

    // Tags for Business Unit nodes
    public static final String BU_TAG = "BU";

    // EnRole Home Tag
    public static final String ENROLE_HOME_TAG = "ENROLEHOME";

    // EnRole Organizations Container Node Name
    public static final String ORGANIZATION_TAG = "ORGANIZATION";

    /*
     * Add a node to the specific dom tree. @param dom: specific the dom documnet; @param
     * parentNode: parent node, new node will be added to this node; @param tagName: The tag name;
     * @params: set node's attributes; if NULl, then node's attributes are not set;
     */
    public static Node addNodeToDomByTag(
            Document dom,
            Node parentNode,
            String tagName,
            String name,
            String target_dn,
            String twistie,
            String level,
            String type,
            String selected) {
        // set up element's fields and attributes
        Element element = dom.createElement(tagName);
        if (name != null) {
            element.setAttribute(ATTR_NAME, name);
            // The jsname attribute is the name with single quotes escaped, then Unicode escaped,
            // then percent escaped. The order matters because each step acts on the previous
            // step's output.
            String escSingleQName = BaseServlet.escapeSingleQuote(name);
            String unicodeName = UnicodeUtil.escapeUnicode(escSingleQName);
            element.setAttribute(ATTR_JS_NAME, BaseServlet.escapePercentInURL(unicodeName));
        }
        if (target_dn != null) {
            element.setAttribute(ATTR_DN, target_dn);
        }
        if (twistie != null) {
            element.setAttribute(ATTR_TWISTIE, twistie);
        }
        if (level != null) {
            // level must be a decimal integer, or this throws NumberFormatException. The spacer is
            // 15 per level, for example level 3 gives spacer "45".
            int levelNum = new Integer(level).intValue();
            int thisSpacer = SPACER * levelNum;
            String spacer = (new Integer(thisSpacer)).toString();
            element.setAttribute(ATTR_LEVEL, level);
            element.setAttribute(ATTR_SPACER, spacer);
        }
        if (type != null) {
            // The node is a Business Unit
            element.setAttribute(ATTR_TYPE, type);
        }
        if (selected != null) {
            element.setAttribute(ATTR_SELECTED, selected);
        }

        // append the new child to the end of dom document
        return parentNode.appendChild(element);
    }

    /*
     * This function is used for get node by dn. return null if no such a node exists.
     */
    public static Node getNodeByDN(Node node, String dn) {
        if (node.getAttributes() != null) {
            if (node.getAttributes().getNamedItem(ATTR_DN) != null) {
                String nodeDN = node.getAttributes().getNamedItem(ATTR_DN).getNodeValue();
                // DNs are compared as DistinguishedName objects rather than strings, so formatting
                // differences the class normalizes still match.
                if (new DistinguishedName(nodeDN).equals(new DistinguishedName(dn))) {
                    // find the selected node.
                    return node;
                }
            }
        }

        if (node.hasChildNodes()) {
            NodeList list = node.getChildNodes();
            Node selectNode = null;
            int numNode = list.getLength();
            for (int i = 0; i < numNode; i++) {
                // Only recurses into nodes with an attribute map, which are elements. Text and
                // comment children are skipped. The search is depth first and returns the first
                // match in document order.
                NamedNodeMap nm = list.item(i).getAttributes();
                if (nm != null) {
                    selectNode = getNodeByDN(list.item(i), dn);
                    if (selectNode != null) return selectNode;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /*
     * This function is used for get node attribute value by attribute name.
     */
    public static String getNodeAttributeValue(Node node, String attrName) {
        if (node == null) {
            return null;
        }
        String attrValue = null;
        NamedNodeMap nm = node.getAttributes();
        if (nm != null) {
            Node attrNode = nm.getNamedItem(attrName);
            if (attrNode != null) {
                attrValue = attrNode.getNodeValue();
            }
        }
        return attrValue;
    }

    /*
     * This function opens the user container node having the specified DN, and its parents open
     * recursively too.
     */
    public static Document openTreeToUserContainer(Document dom, String userContainerDN) {

        Node rootNode = dom; // Get the root node;
        Node userContainerNode = OrgTreeUtils.getNodeByDN(rootNode, userContainerDN);

        // userContainerNode is null when the DN is not in the tree, and this throws.
        Node parentNode = userContainerNode.getParentNode();

        if (parentNode != null) {
            String twistie = OrgTreeUtils.getNodeAttributeValue(parentNode, OrgTreeUtils.ATTR_TWISTIE);
            String parentDN = OrgTreeUtils.getNodeAttributeValue(parentNode, OrgTreeUtils.ATTR_DN);
            // Climbs only while ancestors are closed. The first ancestor that is already open,
            // default or "no" stops the walk, so ancestors above it are not opened.
            if (twistie != null && twistie.equals(OrgTreeUtils.TWISTIE_CLOSE)) {
                OrgTreeUtils.setNodeAttributeValue(parentNode, OrgTreeUtils.ATTR_TWISTIE, OrgTreeUtils.TWISTIE_OPEN);
                return OrgTreeUtils.openTreeToUserContainer(dom, parentDN);
            }
        }
        return dom;
    }

    /*
     * This function marks the node with the given selectedDN as selected ("true").
     */
    public static Document setSelectedTreeItem(HttpSession session, String selectedDN) {

        Document dom = (Document) session.getAttribute(DOM);

        if (dom != null) {
            Node rootNode = dom; // Get the root node;

            // If there is already selected node in the tree, unselect it.
            String currentSelectedDN = (String) session.getAttribute(CURRENT_SELECTED);
            Node currentSelectedNode = null;
            // A missing or empty previous selection skips the unselect step.
            if (currentSelectedDN != null && !currentSelectedDN.equals(""))
                currentSelectedNode = OrgTreeUtils.getNodeByDN(rootNode, currentSelectedDN);
            if (currentSelectedNode != null)
                OrgTreeUtils.setNodeAttributeValue(currentSelectedNode, ATTR_SELECTED, "false");

            // Now select the new node
            Node newSelectedNode = OrgTreeUtils.getNodeByDN(rootNode, selectedDN);
            // The twistie tree has not been built yet.
            if (newSelectedNode == null) return dom;
            OrgTreeUtils.setNodeAttributeValue(newSelectedNode, ATTR_SELECTED, "true");

            // Now, we remember this selected DN.
            session.setAttribute(OrgTreeUtils.CURRENT_SELECTED, selectedDN);
        }
        return dom;
    }

    /*
     * This function retrieves current selected node.
     */
    public static Node getCurrentSelectedNode(HttpSession session) {

        Node currentSelectedNode = null;

        String currentSelectedDN = (String) session.getAttribute(CURRENT_SELECTED);
        Document dom = (Document) session.getAttribute(DOM);

        if (dom != null) {
            Node rootNode = dom; // Get the root node;
            // With no selection stored, currentSelectedDN is null and is passed on to the DN
            // search.
            currentSelectedNode = OrgTreeUtils.getNodeByDN(rootNode, currentSelectedDN);
        }

        return currentSelectedNode;
    }

    /*
     * This function removes all nodes that are in the name list.
     */
    public static Document removeNodesByDN(HttpSession session, Collection DNs) throws SAXException,
            ServletException {

        Document dom = (Document) session.getAttribute(DOM);

        if (dom != null) {
            Node rootNode = dom.getDocumentElement(); // Get the document element;

            Iterator it = DNs.iterator();
            Node parentNode = null;
            while (it.hasNext()) {
                // Each DN is searched again from the document element after earlier removals.
                Node selectNode = OrgTreeUtils.getNodeByDN(rootNode, (String) it.next());
                if (selectNode != null) {
                    // Only the parent of the first removed node is tracked, so only that parent is
                    // switched to "no" when emptied. Nodes removed under other parents leave their
                    // parents unchanged.
                    if (parentNode == null) parentNode = selectNode.getParentNode();
                    removeNode(selectNode);
                }
            }

            if (parentNode != null) {
                // Any remaining child node, including whitespace text, keeps the twistie
                // unchanged.
                if (!(parentNode.hasChildNodes())) {
                    OrgTreeUtils.setNodeAttributeValue(parentNode, ATTR_TWISTIE, TWISTIE_NO);
                }
            }
        }

        return dom;
    }

    /*
     * Add a new created organization to the org tree.
     */
    public static Document addNewOrgNodeToTree(HttpSession session, Organization org1) throws SAXException, ServletException {

        Document dom = (Document) session.getAttribute(DOM);

        // Assumes a tree is already in the session. A null document throws here.
        Node rootNode = dom.getDocumentElement(); // Get the root node;

        // Add a new node to the parent node.

        String orgName = org1.getName();
        String orgDN = org1.getDistinguishedName().getAsString();
        String twistie = TWISTIE_NO;

        addNodeToDomByTag(dom, rootNode, ORGANIZATION_TAG, orgName, orgDN, twistie, null, null, "false");

        return dom;

    }

    /*
     * Add a new created business unit to the org tree. Needs to check if the new node is actually
     * added to the parent node.
     */
    public static void addNewBUNodeToTree(
            HttpServletRequest req,
            HttpSession session,
            Document dom,
            Node parentNode,
            String parentDN,
            DirectoryObject bu,
            String type)
            throws SAXException, ServletException {

        if (parentNode != null) {
            // Add a new node to the parent node.
            String buName = bu.getName();
            String buDN = bu.getDistinguishedName().getAsString();
            // The level is the parent's level plus 1, or 1 when the parent has no level attribute.
            String level = getNodeLevel(parentNode);

            // Maps the long type names to the short codes the tree uses. An unknown name is stored
            // as given.
            if (type.equals("BusinessPartnerOrganization")) type = BU_BPO_TYPE;
            if (type.equals("Location")) type = BU_LOCATION_TYPE;
            if (type.equals("OrganizationUnit")) type = BU_OU_TYPE;
            if (type.equals("SecurityDomain")) type = BU_SRTY_DOMAIN_TYPE;

            addNodeToDomByTag(dom, parentNode, BU_TAG, buName, buDN, TWISTIE_NO, level, type, "false");
        }
    }

    /*
     * Add the given business units under the parent node and open the parent node.
     */
    public static void addAllBUNodeToTree(
            HttpServletRequest req,
            HttpSession session,
            UserAuthInfo userAuthInfo,
            Collection bizUnits,
            Document dom,
            Node parentNode,
            String orgDN,
            String parentDN,
            DirectoryObject newBU)
            throws SAXException, ServletException {

        addBUToDom(bizUnits, userAuthInfo, dom, parentNode, orgDN, parentDN, newBU);
        OrgTreeUtils.setNodeAttributeValue(parentNode, ATTR_TWISTIE, TWISTIE_OPEN);
    }

    /*
     * This function refresh the organization nodes under EnROle Root, after an organization has
     * been added or removed. For each organization node under enrole root, check if there still be
     * its corrrespond Orgnization object in orgs collection, if it does not, remove this node,
     * otherwise, leave it. Then, for each org object remained in the orgs orgCollection, add it to
     * the enrole root node.
     */
    public static Document refreshOrgNodes(String tenantDN, Document dom, Collection orgs) {

        // The node with the homeDN target_dn
        Node homeNode = OrgTreeUtils.getNodeByDN(dom.getDocumentElement(), tenantDN);

        // homeNode is null when no node has tenantDN, and then this line throws.
        NodeList nodeList = homeNode.getChildNodes();

        // If no organization left, remove all nodes under homeNode;
        if (orgs == null || orgs.isEmpty()) {
            if (nodeList != null) {
                int length = nodeList.getLength();
                for (int i = 0; i < length; i++) {
                    Node node = nodeList.item(i);
                    homeNode.removeChild(node);
                    // Removing a child shifts the live NodeList down by one, so the index and the
                    // cached length both step back. Without this, every second child would be
                    // skipped.
                    i--;
                    length--;
                }
            }
            return dom;
        }

        // Remove those nodes under homeNode that is not in orgs
        if (nodeList != null) {
            int length = nodeList.getLength();
            // for each node under homeNode
            for (int i = 0; i < length; i++) {
                boolean existed = false;
                Node node = nodeList.item(i);
                String dn = getNodeAttributeValue(node, OrgTreeUtils.ATTR_DN);
                // the target_dn name string combination for the node.
                DistinguishedName dName = new DistinguishedName(dn);
                String strNodeVal = getNodeAttributeValue(node, OrgTreeUtils.ATTR_NAME);

                Iterator it = orgs.iterator();
                // find it in the orgs remember and remove it, so as not to
                // change homeNode in future;
                while (it.hasNext()) {
                    Organization org = (Organization) it.next();
                    // the target_dn name string combination for the org item in enRole.
                    DistinguishedName orgDName = org.getDistinguishedName();
                    String strOrgName = org.getName();
                    if (dName.equals(orgDName)) {
                        // Uses the non-short-circuit &, so both null checks are always evaluated.
                        // A node keeps its place only when both the DN and the display name match.
                        if ((strNodeVal != null) & (strOrgName != null)) {
                            if (strNodeVal.equals(strOrgName)) {
                                // if the node still in the orgs list.
                                existed = true;
                                // Drops the matched organization from the caller's collection. The
                                // add pass below then sees only organizations that have no node
                                // yet. The caller's collection is changed by this.
                                it.remove();
                                break;
                            }
                        }
                    }
                }
                // the node no longer exists in orgs, remove the node;
                if (!(existed)) {
                    removeNode(node);
                    // Same live NodeList shift as above: after removeNode the next sibling now
                    // sits at index i, so i is stepped back to revisit it.
                    i--;
                    length--;
                }
            }
        }

        // Add the items in orgs to homeNode, all the items in orgs does not
        // exist in homeNode;
        if (!orgs.isEmpty()) {
            Iterator it = orgs.iterator();
            String orgName;
            String orgDN;
            // for each organization object.
            while (it.hasNext()) {
                Organization org = (Organization) it.next();
                orgName = org.getName();
                orgDN = org.getDistinguishedName().getAsString();

                addNodeToDomByTag(dom, homeNode, ORGANIZATION_TAG, orgName, orgDN, TWISTIE_CLOSE, null, null, "false");

            }
        }

        return dom;
    }

    /*
     * This function refresh the business unit nodes under a special node. After an business unit
     * has been added or removed, For each business unit node under a node, check if there still be
     * its corrrespond Business Unit object in business unit collection, if it does not, remove this
     * node, otherwise, leave it. Then, for each business unit object remained in the collection,
     * add it to the parent node.
     */
    public static Document refreshBUNodes(String parentDN, Document dom, Collection bizUnits) {

        // The node with the parentDN target_dn
        Node parentNode = OrgTreeUtils.getNodeByDN(dom.getDocumentElement(), parentDN);
        if (parentNode == null) {
            return dom;
        }

        NodeList nodeList = parentNode.getChildNodes();

        // If no business unit left, remove all nodes under parentNode;
        if (bizUnits == null || bizUnits.isEmpty()) {
            if (nodeList != null) {
                int length = nodeList.getLength();
                for (int i = 0; i < length; i++) {
                    Node node = nodeList.item(i);
                    parentNode.removeChild(node);
                    // Steps back because removeChild shrinks the live NodeList. For example, with
                    // three children the loop removes item 0 three times.
                    i--;
                    length--;
                }
            }
            return dom;
        }

        // Remove those nodes under parentNode that is not in
        // OrgnizationalContainers
        if (nodeList != null) {
            int length = nodeList.getLength();
            // for each node under parentNode
            for (int i = 0; i < length; i++) {
                boolean existed = false;
                Node node = nodeList.item(i);
                String dn = getNodeAttributeValue(node, OrgTreeUtils.ATTR_DN);
                // the target_dn name string combination for the node.
                DistinguishedName dName = new DistinguishedName(dn);
                String strNodeVal = getNodeAttributeValue(node, OrgTreeUtils.ATTR_NAME);

                Iterator it = bizUnits.iterator();
                // find it in the bizUnits remember and remove it, so as not to
                // change parentNode in future;
                while (it.hasNext()) {
                    OrganizationalContainer bizUnit = (OrganizationalContainer) it.next();
                    // the target_dn name string combination for the bizUnit
                    // item in EnRole.
                    DistinguishedName bizDName = bizUnit.getDistinguishedName();
                    String strName = bizUnit.getName();
                    if (dName.equals(bizDName)) {
                        // Both the DN and the name must match. A renamed unit with the same DN is
                        // removed here and added again below under its new name.
                        if ((strNodeVal != null) & (strName != null)) {
                            if (strNodeVal.equals(strName)) {
                                // if the node still in the bizUnits list.
                                existed = true;
                                // Drops the matched business unit from the caller's collection, so
                                // the add pass below only creates nodes that are missing.
                                it.remove();
                                break;
                            }
                        }
                    }
                }
                // the node no longer exists in bizUnits, remove the node;
                if (!(existed)) {
                    removeNode(node);
                    // Steps back after removal so the sibling that moved into slot i is checked
                    // next.
                    i--;
                    length--;
                }
            }
        }

        // Add the items in bizUnits to parentNode, all the items in bizUnits
        // does not exist in parentNode;
        if (bizUnits.isEmpty()) return dom;

        Iterator it = bizUnits.iterator();
        String buName;
        String buDN;
        String level;
        // for each node.
        while (it.hasNext()) {
            OrganizationalContainer bizUnit = (OrganizationalContainer) it.next();

            buName = bizUnit.getName();
            buDN = bizUnit.getDistinguishedName().getAsString();
            level = getNodeLevel(parentNode);

            String type = "";
            if (bizUnit instanceof BusinessPartnerOrg) type = BU_BPO_TYPE;
            if (bizUnit instanceof Location) type = BU_LOCATION_TYPE;
            // Checks run in order, so the last matching instanceof wins when a unit implements
            // more than one of these types. A unit matching none keeps the empty type.
            if (bizUnit instanceof OrganizationalUnit) type = BU_OU_TYPE;
            if (bizUnit instanceof AdminDomain) type = BU_SRTY_DOMAIN_TYPE;
            String twistie = TWISTIE_CLOSE;

            addNodeToDomByTag(dom, parentNode, BU_TAG, buName, buDN, twistie, level, type, "false");

        }

        String parentTwistie = OrgTreeUtils.getNodeAttributeValue(parentNode, ATTR_TWISTIE);
        // Sets a parent that showed no twistie to close now that it has children. Open and close
        // values are left unchanged.
        if (parentTwistie != null) {
            if (parentTwistie.equals(TWISTIE_NO)) {
                OrgTreeUtils.setNodeAttributeValue(parentNode, ATTR_TWISTIE, TWISTIE_CLOSE);
            }
        }

        return dom;
    }

    /*
     * This function returns the organization's dn string of a selected node.
     */
    public static String getSelectedNodeOrgDN(Node node) {
        String nodeName = node.getNodeName();
        Node parentNode = node.getParentNode();
        if (nodeName.equals(ORGANIZATION_TAG)) {
            // Assumes an ORGANIZATION node always has target_dn. Walks up through parents until
            // one is found, returning null at the top.
            return node.getAttributes().getNamedItem(ATTR_DN).getNodeValue();
        }

        if (parentNode == null) return null;

        return getSelectedNodeOrgDN(parentNode);
    }

    /*
     * This function is used for incrementing node level.
     */
    public static String getNodeLevel(Node node) {

        int level = 1;
        NamedNodeMap namedNodeMap = node.getAttributes();

        boolean tempValue = ((namedNodeMap != null) && (namedNodeMap.getNamedItem(ATTR_LEVEL) != null));

        if (tempValue) {
            String theLevel = namedNodeMap.getNamedItem(ATTR_LEVEL).getNodeValue();
            // For example, a parent with level "2" gives "3". A non-numeric level throws
            // NumberFormatException.
            level = (new Integer(theLevel)).intValue();
            level++;
        }

        return String.valueOf(level);
    }

    /*
     * This function is used to toggle a specific node.
     */
    public static void toggle(Node selectNode) {
        if (selectNode != null) {
            String twistie = getNodeAttributeValue(selectNode, ATTR_TWISTIE);
            // Throws when the node has no twistie attribute. Any value other than close or
            // default, including "no", becomes close.
            if (twistie.equalsIgnoreCase(TWISTIE_CLOSE)) {
                setNodeAttributeValue(selectNode, ATTR_TWISTIE, TWISTIE_OPEN);
            } else if (twistie.equalsIgnoreCase(TWISTIE_DEFAULT)) {
                setNodeAttributeValue(selectNode, ATTR_TWISTIE, TWISTIE_OPEN);
            } else { // Twistie is open
                setNodeAttributeValue(selectNode, ATTR_TWISTIE, TWISTIE_CLOSE);
            }
        }
        return;
    }

    /*
     * This function is used for set attribute value of a given attribute of a given node.
     */
    public static void setNodeAttributeValue(Node selectNode, String attrName, String attrValue) {
        NamedNodeMap namedNodeMap = null;

        namedNodeMap = selectNode.getAttributes();
        if (namedNodeMap != null) {
            // Only updates an attribute that already exists. A missing attribute is never created,
            // so the call silently does nothing.
            if (namedNodeMap.getNamedItem(attrName) != null) {
                namedNodeMap.getNamedItem(attrName).setNodeValue(attrValue);
            }
        }
    }

    /*
     * This function converts dom object to a XML string.
     */
    public static String domToString(Document dom) {
        Node domNode = dom;

        String orgTreeXml = "";
        StringWriter writer = new StringWriter();
        try {
            javax.xml.transform.Transformer identityTrans = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
            Source xmlSource = new DOMSource(domNode);
            identityTrans.transform(xmlSource, new StreamResult(writer));
        }

        catch (Exception e) {
            SystemLog log = SystemLog.getInstance();
            log.logError(
                    orgTreeUtilsClass == null ? (orgTreeUtilsClass = loadClass("com.ibm.itim.webclient.organization.OrgTreeUtils")) : orgTreeUtilsClass,
                    "[OrgTreeUtils]-domToString()-- Error Msg: " + e.getMessage(),
                    e);
        }
        // If the transform failed, the writer may hold partial or no output and is still used
        // below.
        String orgTreeXmlFat = writer.toString();
        // drop everything before the root element, e.g. the XML declaration
        int index = orgTreeXmlFat.indexOf("<ENROLEHOME");
        orgTreeXml = orgTreeXmlFat.substring(index);

        return orgTreeXml;

    }

    /*
     * This function converts a XML string to a Document object.
     */
    public static Document getDomFromXMLString(String XMLString) {

        Document theDom = null;

        try {
            Reader stringReader = new StringReader(XMLString);
            InputSource XMLSource = new InputSource(stringReader);

            DOMParser parser = new DOMParser();
            // no DOCTYPE, so no external entities are resolved
            parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            parser.parse(XMLSource);

            theDom = parser.getDocument();
        }

        catch (Exception e) {
            SystemLog log = SystemLog.getInstance();
            log.logError(
                    orgTreeUtilsClass == null ? (orgTreeUtilsClass = loadClass("com.ibm.itim.webclient.organization.OrgTreeUtils")) : orgTreeUtilsClass,
                    "[OrgTreeUtils]-getDomFromXMLString()-- Error Msg: " + e.getMessage(),
                    e);
        }

        return theDom;
    }

    /*
     * This function reads an XML file to string.
     */
    public static String fileToString(String file) {
        String tempStr = "";
        StringBuffer strBuf = new StringBuffer();

        try {
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

            // readLine removes line breaks, so the lines are joined with no separator. A read
            // error returns whatever was read before it.
            while ((tempStr = bufReader.readLine()) != null)
                strBuf.append(tempStr);
            bufReader.close();
        }

        catch (Exception e) {
            SystemLog log = SystemLog.getInstance();
            log.logError(
                    orgTreeUtilsClass == null ? (orgTreeUtilsClass = loadClass("com.ibm.itim.webclient.organization.OrgTreeUtils")) : orgTreeUtilsClass,
                    "[OrgTreeUtils]-fileToString()-- Error Msg: " + e.getMessage(),
                    e);
        }

        return strBuf.toString();
    }

    /*
     * This function writes a XML string into an XML file.
     */
    public static void stringToFile(String fileName, String writeString) {
        File f = new File(fileName);
        try {
            // Uses the platform default charset and overwrites an existing file. If write fails,
            // the stream is not closed.
            BufferedWriter bw =
                    new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f)));

            bw.write(writeString);
            bw.flush();
            bw.close();
        }

        catch (IOException e) {
            SystemLog log = SystemLog.getInstance();
            log.logError(
                    orgTreeUtilsClass == null ? (orgTreeUtilsClass = loadClass("com.ibm.itim.webclient.organization.OrgTreeUtils")) : orgTreeUtilsClass,
                    "[OrgTreeUtils]-stringToFile()-- Error Msg: " + e.getMessage(),
                    e);
        }
    }

    /**
     * This is a helper method to remove a Node from its parent.
     */
    static void removeNode(Node removeNode) {
        // Throws when the node has no parent, for example the document itself.
        removeNode.getParentNode().removeChild(removeNode);
    }

    /**
     * Removes the node with the given DN from the session tree and stores the updated tree XML
     * string in the session.
     */

    public static void romoveTreeNodeByDN(HttpServletRequest req, HttpSession session, String dn) {
        Document dom = (Document) session.getAttribute(DOM);
        Node rootNode = dom; // Get the root node;
        // The session tree must exist. The DOM_STRING cache is rewritten only when a node was
        // actually removed.
        Node selectNode = OrgTreeUtils.getNodeByDN(rootNode, dn);
        if (selectNode != null) {
            removeNode(selectNode);
            String treeXML = domToString(dom);
            session.setAttribute(DOM_STRING, treeXML);
        }
    }

    /**
     * This function is used for generating an orgTreeHomeMap that has all the organizations which
     * htis particular user can see and EnROle Tenant Name;
     */
    static Collection getOrgTreeHomeCollection(
            Collection collection,
            UserAuthInfo userAuthInfo,
            String enroleRootDN,
            int userCategory,
            String userOrgDN,
            String enroleHome) {

        Collection orgHomeCollection = new Vector ();

        HashMap enHomeMap = new HashMap ();
        enHomeMap.put(ATTR_NAME, enroleHome);
        enHomeMap.put(ATTR_DN, enroleRootDN);
        // default node twistie is open.
        enHomeMap.put(ATTR_TWISTIE, TWISTIE_OPEN);
        // default node selected is false.
        enHomeMap.put(ATTR_SELECTED, "false");
        // The home entry must come first, because getOrgTreeXML reads the first element as the
        // ENROLEHOME attributes.
        orgHomeCollection.add(enHomeMap);

        Iterator it = collection.iterator();

        // Category 2 lists only the user's own organization, selected. Category 3 lists all
        // organizations with the home one selected. Any other category gets only the home entry.
        if (userCategory == 2) {
            // only the user's own organization is listed
            while (it.hasNext()) {
                HashMap orgMap = new HashMap ();
                Organization org = (Organization) it.next();
                // if user has no access to this Org.
                DistinguishedName orgDName = org.getDistinguishedName();
                // Organizations other than the user's own are skipped, and the loop stops after
                // the first match.
                if (!((new DistinguishedName(userOrgDN)).equals(orgDName))) continue;
                String orgName = TextUtility.escapeSpecialCharacters(org.getName());
                String orgDN = org.getDistinguishedName().getAsString();
                String twistie = TWISTIE_CLOSE;
                orgMap.put(ATTR_NAME, orgName);
                orgMap.put(
                        ATTR_JS_NAME,
                        BaseServlet.escapePercentInURL(BaseServlet.escapeUnicodeInJS(orgName)));
                orgMap.put(ATTR_DN, orgDN);
                orgMap.put(ATTR_TWISTIE, twistie);
                orgMap.put(ATTR_SELECTED, "true");
                orgHomeCollection.add(orgMap);
                break;
            }
        } else if (userCategory == 3) {
            // Get all the organizations this person can see
            while (it.hasNext()) {
                HashMap orgMap = new HashMap ();
                Organization org = (Organization) it.next();
                DistinguishedName orgDName = org.getDistinguishedName();
                String orgDN = orgDName.getAsString();
                String orgName = TextUtility.escapeSpecialCharacters(org.getName());
                String twistie = TWISTIE_CLOSE;
                orgMap.put(ATTR_NAME, orgName);
                orgMap.put(
                        ATTR_JS_NAME,
                        BaseServlet.escapePercentInURL(BaseServlet.escapeUnicodeInJS(orgName)));
                orgMap.put(ATTR_DN, orgDN);
                orgMap.put(ATTR_TWISTIE, twistie);
                // the user's home organization is highlighted in the org
                // tree.
                if ((new DistinguishedName(userOrgDN)).equals(new DistinguishedName(orgDN))) {
                    orgMap.put(ATTR_SELECTED, "true");
                } else orgMap.put(ATTR_SELECTED, "false");

                orgHomeCollection.add(orgMap);
            }
        }
        return orgHomeCollection;
    }

    /*
     * This function adds the organizations in the collection under the selected node, skipping
     * those already present there.
     */
    static void addOrgToDom(Collection collection, UserAuthInfo userAuthInfo, Document dom, Node selectNode) {

        // If the organization has some direct-children
        if (collection != null && !collection.isEmpty()) {
            // Skip entries whose target_dn already exists under
            // the selectNode;
            NodeList childNodeList = selectNode.getChildNodes();
            int childLength = childNodeList.getLength();
            String orgName;
            String orgDN;
            String childDN;

            Iterator it = collection.iterator();
            // for each node.
            while (it.hasNext()) {
                HashMap orgMap = new HashMap ();
                Organization org = (Organization) it.next();
                orgDN = org.getDistinguishedName().getAsString();
                boolean toAdd = true;
                // Scans all existing children, counted once before any are added, so nodes added
                // in this loop are not compared against. Duplicates inside the collection are both
                // added.
                for (int i = 0; i < childLength; i++) {
                    Node childNode = childNodeList.item(i);
                    childDN = getNodeAttributeValue(childNode, ATTR_DN);
                    // this organization has already in the org tree, do not
                    // add again;
                    if (childDN != null
                            && (!childDN.equals(""))
                            && (new DistinguishedName(childDN).equals(new DistinguishedName(orgDN)))) {
                        toAdd = false;
                    }
                }

                if (toAdd) {
                    orgName = org.getName();
                    addNodeToDomByTag(
                            dom,
                            selectNode,
                            ORGANIZATION_TAG,
                            orgName,
                            orgDN,
                            TWISTIE_CLOSE,
                            null,
                            null,
                            "false");
                }
            }
        }

        // the Organization has no child Organizations
        else {
            String twistie = getNodeAttributeValue(selectNode, ATTR_TWISTIE);
            // When the node has no twistie attribute, nothing changes. A "default" twistie is kept
            // so the node stays expandable.
            if (twistie != null)
                if (!twistie.equals(TWISTIE_DEFAULT)) {
                    setNodeAttributeValue(selectNode, ATTR_TWISTIE, TWISTIE_NO);
                }
        }
    }

    /*
     * This function adds the business units in the collection under the selected node, skipping
     * those already present there.
     */
    static void addBUToDom(
            Collection collection,
            UserAuthInfo userAuthInfo,
            Document dom,
            Node selectNode,
            String orgDN,
            String containerBUDN,
            DirectoryObject newBU) {

        // If the organization has some direct-children
        if (collection != null && !collection.isEmpty()) {
            // Skip entries whose target_dn already exists under
            // the selectNode;
            NodeList childNodeList = selectNode.getChildNodes();
            int childLength = childNodeList.getLength();
            String buName;
            String buDN;
            String childDN;

            Iterator it = collection.iterator();
            // for each node.
            while (it.hasNext()) {
                HashMap orgMap = new HashMap ();
                OrganizationalContainer bizUnit = (OrganizationalContainer) it.next();
                buDN = bizUnit.getDistinguishedName().getAsString();
                boolean toAdd = true;
                // Existing children are counted before the loop, so duplicate units inside the
                // collection are not caught here.
                for (int i = 0; i < childLength; i++) {
                    Node childNode = childNodeList.item(i);
                    childDN = getNodeAttributeValue(childNode, ATTR_DN);
                    // this business unit has already in the org tree, do not
                    // add again;
                    if (childDN != null
                            && (!childDN.equals(""))
                            && (new DistinguishedName(childDN).equals(new DistinguishedName(buDN)))) {
                        toAdd = false;
                    }
                }

                if (toAdd) {
                    String twistie = TWISTIE_CLOSE;
                    buName = bizUnit.getName();
                    String level = getNodeLevel(selectNode);
                    String type = "";
                    if (bizUnit instanceof BusinessPartnerOrg) type = BU_BPO_TYPE;
                    if (bizUnit instanceof Location) type = BU_LOCATION_TYPE;
                    if (bizUnit instanceof OrganizationalUnit) type = BU_OU_TYPE;
                    if (bizUnit instanceof AdminDomain) type = BU_SRTY_DOMAIN_TYPE;
                    // A business unit whose name equals the new one's name gets no twistie. The
                    // match is by name only, not DN.
                    if (newBU != null && newBU.getName().equals(buName)) twistie = TWISTIE_NO;

                    addNodeToDomByTag(dom, selectNode, BU_TAG, buName, buDN, twistie, level, type, "false");
                }
            }
        }

        // the Organization has no child Organizations
        else {
            String twistie = getNodeAttributeValue(selectNode, ATTR_TWISTIE);
            // When there are no child units, the node's twistie becomes "no" unless it is
            // "default" or missing.
            if (twistie != null)
                if (!twistie.equals(TWISTIE_DEFAULT)) {
                    setNodeAttributeValue(selectNode, ATTR_TWISTIE, TWISTIE_NO);
                }
        }
    }

    /*
     * This function generates the XML string that contains the organization list for a person.
     */
    public static String getOrgTreeXML(Collection enroleHomeColection) {
        StringBuffer sb = new StringBuffer ("");
        Iterator itHome = enroleHomeColection.iterator();
        Tag enHomeTag = new Tag(ENROLE_HOME_TAG);
        // Throws NoSuchElementException on an empty collection. The first map is always treated as
        // the home node.
        HashMap enAttr = (HashMap) itHome.next();
        if (!enAttr.isEmpty()) {
            Set keySet = enAttr.keySet();
            Iterator it = keySet.iterator();
            while (it.hasNext()) {
                String attrName = (String) it.next();
                String attrValue = (String) enAttr.get(attrName);
                enHomeTag.addAttribute(attrName, attrValue);
            }
        }

        sb.append(enHomeTag.open());

        while (itHome.hasNext()) {
            HashMap orgMapAttri = (HashMap) itHome.next();
            Tag orgTag = new Tag(ORGANIZATION_TAG);
            if (!orgMapAttri.isEmpty()) {
                Set keySet = orgMapAttri.keySet();
                Iterator it = keySet.iterator();
                while (it.hasNext()) {
                    String attrName = (String) it.next();
                    String attrValue = (String) orgMapAttri.get(attrName);
                    orgTag.addAttribute(attrName, attrValue);
                }
                sb.append(orgTag.open());
                sb.append(orgTag.close());
            } else System.err.println("Organization has no attribute");
        }

        sb.append(enHomeTag.close());
        return sb.toString();
    }
    /**
     * Cached lazily by the error handlers above. Concurrent first calls may each load the class,
     * which gives the same result.
     */
    static Class orgTreeUtilsClass;
static Class loadClass(String className)
        { try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
    }

}
