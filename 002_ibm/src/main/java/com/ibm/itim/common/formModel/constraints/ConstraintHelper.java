package com.ibm.itim.common.formModel.constraints;

import com.ibm.itim.common.formModel.Constraint;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class ConstraintHelper {
	
	/* This method will check if the constraints passed as input are valid
	 * Returns true if the constraints are valid
	 * False if any of the following conditions are met:
	 * 
	 * - MinLength > MaxLength
	 * - MinValue > MaxValue
	 * - Constrained by more than ONE character set 
	 * 		(ASCII{7|8} ONLY exist in the set
	 * - Constrained by more than ONE syntax
	 * 		(Domain name, EMail, IPV4 or IPV6 exist 
	 * 		 in the set)
	 * @param Collection constraints A collection of constraints 
	 * @return boolean false if at least one of the listing conditions is met
	 */
	public static boolean verify(final Collection constraints) {
		boolean result = true;
		// Any one failing rule makes the whole set invalid, and a null collection counts as valid;
		// every element must be a ConstraintType or the filters throw ClassCastException.
		if (constraints!=null && 
			(ConstraintHelper.minLengthIsGreaterThanMaxLength(constraints) ||
			ConstraintHelper.minValueIsGreaterThanMaxValue(constraints) ||
			ConstraintHelper.isConstrainedByMultipleCharacterSets(constraints) ||
			ConstraintHelper.isConstraintedByMoreThanOneSyntax(constraints))){		
			result = false;			
		}
		return result;
	}//end method

	/* This method checks for the special case of MinLength greater than MaxLength, which
	 * are a invalid combination
	 * @param Collection constraints A collection of constraints 
	 * @return boolean true if the condition is met
	 */
	private static boolean minLengthIsGreaterThanMaxLength(final Collection constraints){
		boolean result = false;
		Iterator it = constraints.iterator();
		Collection temp = new Vector();
		
		//FIRST FILTER THE SET
		while(it.hasNext()){
			ConstraintType constType = (ConstraintType)it.next();
			if (constType instanceof MaxLength || constType instanceof MinLength)
				temp.add(constType);			
		}

		// Only exactly one MinLength with one MaxLength is compared; a lone bound or duplicates
		// make the pair pass unchecked.
		if (temp.size() == 2){
			//CHECK TO SEE IF MIN LENGTH IS GREATER THAN MAX LENGTH			
			MaxLength maxLen = null;
			MinLength minLen = null;
			Iterator it1 = temp.iterator();
			while(it1.hasNext()){
				ConstraintType c = (ConstraintType)it1.next();				
				// Order in the collection is unknown, so the first element is tried as MinLength
				// and the cast failure swaps the roles; two elements of the same class throw from
				// the catch.
				try{
					minLen = (MinLength)c;
					c = (ConstraintType)it1.next();
					maxLen = (MaxLength)c;
				}
				catch(ClassCastException cce){					
					maxLen = (MaxLength)c;
					c = (ConstraintType)it1.next();
					minLen = (MinLength)c;
				}
			}//end while
			if (minLen!=null && maxLen!=null){
				Object minParam = minLen.getParameter();
				Object maxParam = maxLen.getParameter();
					
				// Parameters may be Integer or String; the catch handles the String form, where a
				// non-numeric String throws NumberFormatException out of verify.
				try{					
					Integer minVal = (Integer)minParam;
					Integer maxVal = (Integer)maxParam;
					if (minVal.intValue()>maxVal.intValue())
						result = true;
				}
				catch(ClassCastException cce){
					String valMax = (String)maxParam;
					String valMin = (String)minParam;
					int maxP = Integer.parseInt(valMax);
					int minP = Integer.parseInt(valMin);
					if (minP>maxP)
						result = true;
				}
			}//end if
		}//end if
		return result;
	}//end method

	/* This method checks for the special case of MinValue greater than MaxValue, which
	 * are a invalid combination
	 * @param Collection constraints A collection of constraints 
	 * @return boolean true if the condition is met
	 */
	private static boolean minValueIsGreaterThanMaxValue(final Collection constraints){
		boolean result = false;
		Iterator it = constraints.iterator();
		Collection temp = new Vector();

		//FIRST FILTER THE SET
		while(it.hasNext()){
			ConstraintType constType = (ConstraintType)it.next();
			if (constType instanceof MaxValue || constType instanceof MinValue)
				temp.add(constType);			
		}

		// As with length, only one MinValue with one MaxValue is compared, and exactly two
		// elements means the loop runs once.
		if (temp.size() == 2){
			//CHECK TO SEE IF MIN VALUE IS GREATER THAN MAX VALUE			
			MaxValue maxVal = null;
			MinValue minVal = null;
			Iterator it1 = temp.iterator();
			while(it1.hasNext()){
				ConstraintType c = (ConstraintType)it1.next();				
				try{
					minVal = (MinValue)c;
					c = (ConstraintType)it1.next();
					maxVal = (MaxValue)c;
				}
				catch(ClassCastException cce){					
					maxVal = (MaxValue)c;
					c = (ConstraintType)it1.next();
					minVal = (MinValue)c;
				}
			}//end while
			if (minVal!=null && maxVal!=null){
				Object minParam = minVal.getParameter();
				Object maxParam = maxVal.getParameter();

				// The parameters are compared as ints, so a param such as "9" against "10"
				// compares 9 > 10 rather than as text.
				try{					
					Integer minValue = (Integer)minParam;
					Integer maxValue = (Integer)maxParam;
					if (minValue.intValue()>maxValue.intValue())
						result = true;
				}
				catch(ClassCastException cce){
					String valMax = (String)maxParam;
					String valMin = (String)minParam;
					int maxP = Integer.parseInt(valMax);
					int minP = Integer.parseInt(valMin);
					if (minP>maxP)
						result = true;
				}
			}//end if
		}//end if
		return result;
	}//end method

	/* This method checks for the special case of multiple character sets, which
	 * are a invalid combination
	 * @param Collection constraints A collection of constraints 
	 * @return boolean true if the condition is met
	 */
	private static boolean isConstrainedByMultipleCharacterSets(final Collection constraints){
		boolean result = false;
		Iterator it = constraints.iterator();
		Collection temp = new Vector();

		//FIRST FILTER THE SET
		while(it.hasNext()){
			ConstraintType constType = (ConstraintType)it.next();
			if (constType instanceof ASCIIOnly || constType instanceof ASCII7 || constType instanceof ASCII8)
				temp.add(constType);			
		}     

		//TEST TO SEE IF THE SET CONTAINS MORE THAN ONE CONSTRAINT
		if (temp.size()>1)
			result = true;

		return result;
	}//end method

	/* This method checks for the special case of multiple syntaxes, which
	 * are a invalid combination
	 * @param Collection constraints A collection of constraints 
	 * @return boolean true if the condition is met
	 */
	private static boolean isConstraintedByMoreThanOneSyntax(final Collection constraints){
		boolean result = false;
		Iterator it = constraints.iterator();
		Collection temp = new Vector();

		//FIRST FILTER THE SET
		while(it.hasNext()){
			ConstraintType constType = (ConstraintType)it.next();
			if (constType instanceof EMail || constType instanceof IPV4 || constType instanceof IPV6 ||
					constType instanceof DomainName)
				temp.add(constType);			
		}     

		//TEST TO SEE IF THE SET CONTAINS MORE THAN ONE CONSTRAINT
		if (temp.size()>1)
			result = true;

		return result;
	}//end method

	/* This method converts a collection of ConstraintType objects into a 
	 * collection of Constraint objects
	 * @param Collection constraints A collection of constraints 
	 * @return Collection A collection of com.ibm.itim.common.formModel.Constraint objects
	 */
	public static Collection convert(final Collection constraints){
		Collection result = new Vector();
		
		if (constraints!=null){			
			Iterator it = constraints.iterator();
				while(it.hasNext()){							
					// The cast sits inside the try so that elements which are not ConstraintType
					// are dropped instead of stopping the conversion.
					try{
						ConstraintType constraintType = (ConstraintType)it.next();
						// A null parameter throws NullPointerException here, which the catch does
						// not cover.
						Constraint constXML = new Constraint(constraintType.getTypeName(), constraintType.getParameter().toString());
						result.add(constXML);
					}
					catch(ClassCastException cce){
						//the element is not a ConstraintType and is skipped
					}
			}
		}
		return result;
	}
	
}//end class
