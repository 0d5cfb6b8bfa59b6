package com.ibm.itim.remoteservices.provider.dsml2;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountSearch;

/**
 * The name of an account on a DSMLv2 service: eruid=(its user id), below the service's naming
 * context when it has one.
 */
class DSMLAttributeMap {

	Object getDSML2EntityDN(String accountDN, String namingContext)
			throws ModelCommunicationException, ObjectNotFoundException {
		Account account = (Account) new AccountSearch().lookup(new DistinguishedName(accountDN)).getDirectoryObject();
		// The user id is escaped as an RDN value: user id "a,b" gives the value a\,b.
		String rdn = Account.ACCOUNT_ATTR_USERID + "=" + escape(account.getUserId());
		// With no naming context, the RDN alone is the name.
		return namingContext == null || namingContext.length() == 0 ? rdn : rdn + "," + namingContext;
	}

	private static String escape(String value) {
		return javax.naming.ldap.Rdn.escapeValue(value);
	}
}
