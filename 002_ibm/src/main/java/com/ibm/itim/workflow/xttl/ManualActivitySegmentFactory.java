package com.ibm.itim.workflow.xttl;

import com.ibm.itim.xttl.exception.TemplateParseException;
import com.ibm.itim.xttl.segments.ActivityIDSegment;
import com.ibm.itim.xttl.segments.CAMessageSegment;
import com.ibm.itim.xttl.segments.DefaultSegmentFactory;
import com.ibm.itim.xttl.segments.ResourceBundleSegment;
import com.ibm.itim.xttl.segments.TemplateSegment;
import com.ibm.itim.xttl.segments.WorkItemIDSegment;

import org.xml.sax.Attributes;

/**
 * A factory for creating "Manual Activity" specific segments.
 * Falls back to <code>DefaultSegmentFactory</code> if no manual activity specific segment could be found.
 *
 */
public class ManualActivitySegmentFactory extends DefaultSegmentFactory
{

	/* (non-Javadoc)
	 * @see com.ibm.itim.xttl.segments.DefaultSegmentFactory#createSegment(java.lang.String, org.xml.sax.Attributes)
	 */
	public TemplateSegment createSegment(String name, Attributes attributes) throws TemplateParseException
	{
		// Tag names are matched case-insensitively, so "id", "Id" and "ID" all produce the same
		// segment; names matched here hide any same-named segment in the default factory.
		if ( "ID".equalsIgnoreCase(name) )
		{
			return new ActivityIDSegment();
		}
		else 
			if ("RB".equalsIgnoreCase(name) )
			{
				// Only the resource bundle segment receives the element attributes; the other
				// segments here are built without them.
				return new ResourceBundleSegment(attributes);
			}
			else 
				if ("CAMessage".equalsIgnoreCase(name) )
				{
					return new CAMessageSegment();
				}
				else if ("AssignmentID".equalsIgnoreCase(name))
				{
					// "AssignmentID" maps to a work item ID segment, not to the activity ID
					// segment used for "ID".
					return new WorkItemIDSegment();
				}	
				else 
				{
					//if it doesn't belong here, try to use the default factory:
					return super.createSegment(name, attributes);	
				}
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.itim.xttl.segments.DefaultSegmentFactory#isContainer(java.lang.String)
	 */
	public boolean isContainer(String name) {
		// just call the default and hope it handles whatever you throw at it:
		return super.isContainer(name);
	}

}
