/*
 * Loads DSML batch requests from a list of files and replays them against a JNDI directory
 * context. Each file is either read as raw text or, when template properties were supplied,
 * rendered through TemplateManager first. The text is then unmarshalled into a BatchRequest, and
 * its add, modify and delete items are applied in document order. The update-add flag passes from
 * processData down to the add step, where it turns an add of an existing entry into a replace of
 * that entry's attributes. Any NamingException not handled in the add, modify or delete step ends
 * the whole run, and requests already applied stay applied.
 */
package com.ibm.itim.util;

import com.ibm.dsml2.parser.AddRequest;
import com.ibm.dsml2.parser.Attr;
import com.ibm.dsml2.parser.BatchRequest;
import com.ibm.dsml2.parser.BatchRequestTypeChoice;
import com.ibm.dsml2.parser.BatchRequestTypeChoiceItem;
import com.ibm.dsml2.parser.DelRequest;
import com.ibm.dsml2.parser.Modification;
import com.ibm.dsml2.parser.ModifyRequest;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.systemConfig.TemplateManager;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

public class DSML2JNDI
{
    private DirContext ctx = null;
    /**
     * File paths visited by processFiles in the collection's iteration order; each element is cast
     * to String.
     */
    private Collection fileNames = null;
    /**
     * When non-null, every file is treated as a template and expanded with these properties
     * instead of being read verbatim.
     */
    private Properties templateProps = null;
    /**
     * Static, so it holds the path last passed to readFile by any instance; parseAndProcessDSML
     * uses it only to name the file in its error message.
     */
    private static String fileName_ = null;
    	
    private static PDLogger traceLogger = JLogUtil.getTraceLogger(DSML2JNDI.class);

    private DSML2JNDI() {}
    
    public
    DSML2JNDI( Context ctx, Collection fileNames, Properties templateProps )
    {
	// The cast happens here, so a Context that is not a DirContext fails with ClassCastException
	// at construction.
	this.ctx = ( DirContext )ctx;
	this.fileNames = fileNames;
	this.templateProps = templateProps;
    }

    public
    DSML2JNDI( Context ctx, Collection fileNames )
    {
	// Without template properties, files are read as they are by readFile.
	this( ctx, fileNames, null );
    }

    public void
    processData() throws NamingException, Exception
    {
	long start = 0;
	long end = 0;
	long time = 0;
	
	start = System.currentTimeMillis();
	
	// The no-argument form never updates existing entries: an add that hits an existing entry is
	// only logged.
	boolean isOverWrite = false;
	processFiles( isOverWrite );
	end = System.currentTimeMillis();
	time = end - start;
	traceLogger.text(Level.DEBUG_MAX, this, "processData", "Total time (milliseconds) taken to process all the files: " + time);
    }
    
    public void
    processData(boolean isUpdateAdd) throws NamingException, Exception
    {
	long start = 0;
	long end = 0;
	long time = 0;
	
	start = System.currentTimeMillis();
	// The elapsed wall-clock time covers every file, including parsing and directory calls.
	processFiles( isUpdateAdd );
	end = System.currentTimeMillis();
	time = end - start;
	traceLogger.text(Level.DEBUG_MAX, this, "processData", "Total time (milliseconds) taken to process all the files: " + time);
    }

    private void
    processFiles( boolean isUpdateAdd ) throws Exception
    {
	for( Iterator e = fileNames.iterator(); e.hasNext(); )
	    {
		String fileName = ( String )e.next();
		String content = null;
		
		if( templateProps != null )
		    {
			// The template path is rendered with templateProps; readFile is not called on this
			// path, so fileName_ keeps whatever path was set before.
			TemplateManager mgr = new TemplateManager( new File( fileName ));
			content = mgr.createDocument( templateProps );
		    }
		else
		    {
			content = readFile( fileName );
		    }
		
		// Each file's text is encoded with the platform default charset and parsed as one batch;
		// an exception here stops the files that follow.
		parseAndProcessDSML( new ByteArrayInputStream( content.getBytes() ), isUpdateAdd );
	    }
    }

    public static String
    readFile( String fileName ) throws Exception
    {
	fileName_ = fileName;
	File file = new File(fileName);
	// A missing file yields null rather than an exception.
	if(file != null && file.exists())
	    {
		FileInputStream fis = new FileInputStream( fileName );
		// The buffer is sized by available() and filled with a single read call, then decoded with
		// the platform default charset.
		int size = fis.available();
		
		byte b[] = new byte[size];
		fis.read( b, 0, size );
		String content = new String( b );
		fis.close();
		
		return content;
	    }
	return null;
    }

    public void
    parseAndProcessDSML( InputStream in, boolean isUpdateAdd )
	throws Exception
    {
	// The whole stream is unmarshalled before any directory call, so malformed XML fails with
	// nothing from this file applied.
	BatchRequest request = BatchRequest.unmarshal( new InputStreamReader( in ));
	
	for( Enumeration choices = request.enumerateBatchRequestTypeChoice(); choices.hasMoreElements(); )
	{
	    BatchRequestTypeChoice choice = ( BatchRequestTypeChoice )choices.nextElement();
	    BatchRequestTypeChoiceItem item = choice.getBatchRequestTypeChoiceItem();
	    
	    // Items are dispatched in document order; an item of none of the three kinds aborts at
	    // that point, after earlier items have already been applied.
	    if( item.getAddRequest() != null )
		{
		    addToDirectory( item.getAddRequest(), isUpdateAdd );
		}
	    else if( item.getModifyRequest() != null )
		{
		    modifyDirectory( item.getModifyRequest() );		  
		}
		else if( item.getDelRequest() != null )
		{
		    deleteFromDirectory( item.getDelRequest() );    
		}
		else
		{
		    throw new Exception( "INVALID ENTRY IN " + fileName_ + ". ONLY AddRequest, ModifyRequest AND DeleteRequest ARE ALLOWED." );
		}
	}
	
    }

    private void
    addToDirectory( AddRequest addReq, boolean isUpdateAdd ) throws NamingException
    {
	String thisMethod = "addToDirectory";
	boolean isEntryAlreadyExists=false;	
	BasicAttributes allAttrs = new BasicAttributes();
	
	Attr attrs[] = addReq.getAttr();
	
	for( int i = 0; i < attrs.length; i++)
	    {
		// The second argument makes the attribute's values ordered, keeping them in their DSML
		// order.
		BasicAttribute attr = new BasicAttribute( attrs[i].getName(), true );
		
		for( Enumeration vals = attrs[i].enumerateValue(); vals.hasMoreElements(); )
		    {
			attr.add(( String )vals.nextElement());
		    }
		
		allAttrs.put( attr );		
	    }
	
    	try { 
		    traceLogger.text(Level.DEBUG_MAX, this, thisMethod, "adding " + addReq.getDn() + ":" + allAttrs);
		    ctx.createSubcontext( addReq.getDn(), allAttrs );  
		    } 		
    	catch (NameAlreadyBoundException nabe){
    		isEntryAlreadyExists=true;   
    		if(!isUpdateAdd)	
    		traceLogger.exception(Level.DEBUG_MID,this,thisMethod,nabe);
    	}
    	
    	if (isUpdateAdd) {
	    	if (isEntryAlreadyExists) {
	    		traceLogger.text(Level.DEBUG_MAX, this, thisMethod, "Entry already exists, updating attributes");
	    		try{
	    			// REPLACE_ATTRIBUTE overwrites the values of each attribute named in the add
	    			// request; attributes of the entry that the request does not name are left as
	    			// they were.
	    			ctx.modifyAttributes(addReq.getDn(), DirContext.REPLACE_ATTRIBUTE, allAttrs);
	    		}catch (AttributeInUseException e){	    			
	    			traceLogger.exception(Level.DEBUG_MID,this,thisMethod,e);
	    		}
	    	}  		
    	}
    }

    private void
    deleteFromDirectory( DelRequest delReq ) throws NamingException
    {
	String thisMethod = "deleteFromDirectory";
	 				   
    	  try { 
    		traceLogger.text(Level.DEBUG_MAX, this, thisMethod, "deleting " + delReq.getDn());
    		// A delete of an entry that does not exist is logged and ignored, so a repeated delete
    		// does not stop the batch.
    		ctx.destroySubcontext( delReq.getDn() );
    	   } catch (NameNotFoundException nnfe){
    		 traceLogger.exception(Level.DEBUG_MID,this, thisMethod,nnfe);
    	 }
    }
        
    private void
    modifyDirectory( ModifyRequest modReq ) throws NamingException
    {
        String thisMethod = "modifyDirectory";   
        Modification mods[] = modReq.getModification(); 
	
	   ModificationItem modItems[] = new ModificationItem[ mods.length ];
	
	    for( int i = 0; i < mods.length; i++)
	    {        
		  // The values are copied by index into a new attribute for this modification.
		  int modCount = mods[ i ].getValueCount(); 
		  BasicAttribute modAttr = new BasicAttribute( mods[ i ].getName());
		  
		  for( int j = 0; j < modCount; j++ )
		  {         
		      modAttr.add( mods[ i ].getValue( j ));
		  }
		
		  int modOp = mods[ i ].getOperation().getType();
		  int op = -1;
		
		  // DSML operation type: 0 = add, 1 = delete, 2 = replace
		  if( modOp == 0 )
		      {
		    	  op = DirContext.ADD_ATTRIBUTE;
		      }
		  else if( modOp == 2 )
		      {
		    	  op = DirContext.REPLACE_ATTRIBUTE;
		      }
		  else if( modOp == 1 )
		      {
		    	  op = DirContext.REMOVE_ATTRIBUTE;
		      }
		
		  // Each item keeps the position of its DSML modification. For example, a request with add
		  // mail then replace cn yields ADD_ATTRIBUTE at 0 and REPLACE_ATTRIBUTE at 1.
		  modItems[i] = new ModificationItem( op, modAttr );
	    }
	
	    try {
	    	traceLogger.text(Level.DEBUG_MAX, this, thisMethod, "modifying " + modReq.getDn());
	    	// All modifications of the request go to the directory in one call, in the order
	    	// listed.
	    	ctx.modifyAttributes( modReq.getDn(), modItems );			
	    } 
	    catch (AttributeInUseException aiue){
	    	// This exception is logged and swallowed; any other NamingException propagates and
	    	// ends the run.
	    	traceLogger.exception(Level.DEBUG_MID, this, thisMethod, aiue);
	    }
    }
}
