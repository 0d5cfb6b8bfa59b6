/*
 * Holds a DOM node type code together with a string: getNodeType reports the code and toString
 * returns the string unchanged.
 */
package com.ibm.itim.ui.customizer.xmlschema;

import org.w3c.dom.Node;

class NodeString
{
   private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Software 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$
   
   // Data Attributes

   private short nodeType = Node.TEXT_NODE;
   private String nodeValue = null;

   /**
    * Because it is private, outside code must supply both the type and the value, and only this
    * constructor keeps the text-node default.
    */
   private NodeString()
   {
   }

   public NodeString(short t, String v)
   {
      nodeType = t;
      nodeValue = v;
   }

   public short getNodeType()
   {
      return nodeType;
   }

   /**
    * Returns null when the object was built with a null value, so string concatenation with it
    * yields the text null.
    */
   public String toString()
   {
      return nodeValue;
   }
}
