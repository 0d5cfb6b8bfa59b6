/*
 * Models a manual work-order activity in a workflow definition, built either through create or
 * from a DOM activity node plus its implementation node. The XML constructor finds the WORKORDER
 * child of the implementation node and reads its WAIT_FOR_COMPLETION attribute. For definitions
 * whose original schema version is below 1.0, it also copies SUBJECT and MESSAGE text from that
 * element into the inherited subject and message settings. getImplElement writes the flag back as
 * a WORKORDER element, so the attribute round-trips between parsing and output.
 */
package com.ibm.itim.workflow.definition;

import com.ibm.log.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ActivityDefinitionManualWorkOrder extends ActivityDefinitionManual{


    public static final String TYPE = "WORKORDER";
    public static final String SUBJECT = "SUBJECT";
    public static final String MESSAGE = "MESSAGE";
    public static final String WAIT_FOR_COMPLETION = "WAIT_FOR_COMPLETION";

    /**
     * Filled only by upgrade45WorkOrderTo46 and then passed to the superclass; they become null
     * when the matching tag is absent.
     */
    String  _subject = "";
    String  _message = "";
    boolean _waitForCompletion = false;

    public static ActivityDefinitionManualWorkOrder create( String name, ProcessDefinition pd) {

        // Builds the activity with no id and no participants, a fixed description and the "SYNC"
        // process value.
        return new ActivityDefinitionManualWorkOrder( pd, null, name, "work order", "SYNC", null, null, false );
    }



    protected ActivityDefinitionManualWorkOrder(
                                                ProcessDefinition pd,
                                                String id,
                                                String name,
                                                String description,
                                                String process,
                                                Participant participant,
                                                Participant escalationParticipant,
                                                boolean waitForCompletion ) {

        super( pd, id, name, description, process, TYPE, participant, escalationParticipant);

    }

    public ActivityDefinitionManualWorkOrder( Node n, Node impl, ProcessDefinition processDef ) throws InvalidDefinitionFormat {

        super( n, impl, processDef );

        // A definition without a WORKORDER child under the implementation node is rejected with
        // InvalidDefinitionFormat.
        Node workOrderNode = getWorkOrderNode( impl );

        if ( workOrderNode == null || workOrderNode.getNodeName().equals( TYPE ) == false ) {
            throw new InvalidDefinitionFormat( "com.ibm.itim.workflow.definition.workOrderNotFound", null );
        }

        NamedNodeMap attrs = workOrderNode.getAttributes();

        // The flag comes from an attribute on the WORKORDER element, not on the activity node
        // itself.
        _waitForCompletion = DOMHelper.getAttrBoolean( attrs.getNamedItem( WAIT_FOR_COMPLETION ) );

        setDefaultValuesForPreITIM46( processDef, workOrderNode );
    }

    //For a pre-ITIM 4.6 workflow we will place recognizable default values/settings depending on the process template file version number
    protected void setDefaultValuesForPreITIM46( ProcessDefinition pd, Node workOrderNode )
    throws InvalidDefinitionFormat {

        if ( traceLogger.isLoggable(Level.DEBUG_MAX) ) {
            traceLogger.text(Level.DEBUG_MAX, this, "setDefaultValuesForPreITIM46()", "schemaVersion = " + pd.schemaVersion );
        }

        // The legacy copy runs only when the original schema version is below 1.0; newer
        // definitions keep whatever the superclass parsed.
        if ( pd.originalSchemaVersion < 1.0 ) {
//          The workflow is an ITIM 4.5 workflow; take the subject and message
//          from the old workorder XML tree.

//          Set the cue before calling upgrade45WO...
            String temp = "";
            // The cue holds this literal while the upgrade runs, and is then replaced with the
            // subject once the upgrade returns.
            temp = "$workOrderKey";
            setCue(temp);

            upgrade45WorkOrderTo46( workOrderNode );
            traceLogger.text( Level.DEBUG_MAX, this, "setDefaultValuesForPreITIM46()", "Setting default values for an ITIM 4.5 workflow." );

//          Set the cue before and after upgrade45WO...
            setCue(subject);
        }
    }// end setDefaultValuesForPreITIM46()

    public Node getWorkOrderNode( Node impl ) throws InvalidDefinitionFormat {

        NodeList nodes = impl.getChildNodes();

        Node currNode = null;

        // Only direct children are scanned, and the first node named WORKORDER wins; deeper
        // matches are ignored.
        for ( int i = 0; i < nodes.getLength(); i++ ) {

            currNode = nodes.item( i );

            if ( currNode.getNodeName().equals( TYPE )) {
                return currNode;
            }
        }

        return null;
    }

    public String getCData( Node workOrder, String nodeName ) throws InvalidDefinitionFormat {

        NodeList nodes = workOrder.getChildNodes();

        Node currNode = null;

        for ( int i = 0; i < nodes.getLength(); i++ ) {

            currNode = nodes.item( i );

            // Takes the first direct child with the requested name; returns null if there is none,
            // and an empty string if that child has no text nodes.
            if ( currNode.getNodeName().equals( nodeName )) {

                StringBuffer buffer = new StringBuffer(4096);

                NodeList scriptElements = currNode.getChildNodes();

                for ( int j = 0; j < scriptElements.getLength(); j++ ) {

                    Node scriptElement = scriptElements.item( j );

                    // CDATASection is a subtype of Text, so plain text and CDATA are both joined
                    // in document order while comments and elements are skipped; for example, "Hi
                    // " followed by CDATA "there" yields "Hi there".
                    if ( scriptElement instanceof Text ) {
                        buffer.append( ((Text)scriptElement).getNodeValue());
                    }
                }
                return buffer.toString();
            }
        }
        return null;
    }



    protected Element getImplElement(Document doc) {
        Element implType = super.getImplElement(doc);
        // The cast expects the superclass to have placed an element as the first child; the
        // WORKORDER element is appended inside it.
        Element impl = (Element)implType.getFirstChild();


        // Add workorder element with its completion flag
        Element workOrder = doc.createElement( TYPE );
        // Stored as the string "true" or "false", which the XML constructor reads back.
        DOMHelper.setAttrString( workOrder, WAIT_FOR_COMPLETION, new Boolean(_waitForCompletion).toString() );
        impl.appendChild(workOrder);


        return implType;
    }

    public void setWaitForCompletion( boolean waitForCompletion ) {
        _waitForCompletion = waitForCompletion;
    }

    public boolean waitForCompletion() {
        return _waitForCompletion;
    }

    @Override
	public String toString() {
        return super.toString();
    }


    public void upgrade45WorkOrderTo46( Node workOrderNode ) throws InvalidDefinitionFormat {

        if ( workOrderNode == null || workOrderNode.getNodeName().equals( TYPE ) == false ) {
            throw new InvalidDefinitionFormat( "com.ibm.itim.workflow.definition.workOrderNotFound", null );
        }

        // A missing tag yields null here, and that null is passed on to the superclass setters.
        _subject = getCData( workOrderNode, "SUBJECT" );
        _message = getCData( workOrderNode, "MESSAGE" );

        if ( traceLogger.isLoggable( Level.DEBUG_MAX ) ) {
            traceLogger.text(Level.DEBUG_MAX, this, "upgrade45WorkOrderto46()", "ITIM 4.5 _subject = " + _subject + "\nITIM 4.5 _message = " + _message );
        }

        super.setSubject( _subject );
        super.setMessageText( _message );
        // The default template is switched off after the legacy subject and message are copied in.
        super.setUseDefaultTemplate(false);
    }
}
