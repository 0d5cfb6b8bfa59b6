package com.ibm.itim.dataservices.ldap.filter.compare;

/**
* Represents an individual phone or fax number, normalized for comparison
* by removing spaces and dashes and converting to lower case.
*/

public class TelephoneNumberMatch
    implements Comparable
{
	String  phoneNumber    = null;

	/**
	* Creates an object representing an individual phone or fax number.
	*
	* @param phone The value of the attribute typed as a Java String.
	*/

	public TelephoneNumberMatch(String phone)
	{
		StringBuffer sb = new StringBuffer("");
		for (int n = 0, len = phone.length(); n < len; n++)
		{
			char c = phone.charAt(n);
			// Only spaces and dashes are stripped; parentheses, dots and plus signs stay, so
			// "(555) 123" and "555 123" differ.
			if (c != ' ' && c != '-')  // strip spaces and dashes
				sb.append(c);
		}
		// Lowercasing makes letter characters in numbers compare without regard to case.
		phoneNumber = sb.toString().toLowerCase();
	}


	public int compareTo(TelephoneNumberMatch phoneMatch)
	{
		return phoneNumber.compareTo(phoneMatch.phoneNumber);
	}

	/** Compare to another TelephoneNumberMatch.**/
    public int compareTo(Object obj)
    {
    	// Passing an object of another type throws ClassCastException.
    	return this.compareTo((TelephoneNumberMatch)obj);
    }	
}
