/*
 * Sets up the model scripting functions and holds the shared static helpers used by the domain
 * extensions. Initialization installs five domain extensions, one after another, on the same
 * global object. The helpers do three jobs. They validate an optional search-scope argument. They
 * build the CompoundDN search context, using the global "logicalContext" entity or, if that is
 * absent, the global "rootDN". They turn ModelCommunicationException into a script exception whose
 * message id may carry a prefix read from fesiextensions.properties.
 */
package com.ibm.itim.fesiextensions;

import FESI.jslib.JSException;
import FESI.jslib.JSExtension;
import FESI.jslib.JSGlobalObject;
import FESI.jslib.JSObject;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;

public class ModelExtension implements JSExtension, ModelRuntimeContext {

	private static final String FESIEXTENSIONS_PROPERTIES = "fesiextensions.properties";
	private static final String RETRY_ON = "fesi.extension.retryOn";
	private static final PDLogger traceLogger = JLogUtil
			.getTraceLogger(FESIScriptEvaluator.class);

	/**
	 * If any extension throws, the ones listed after it are not installed.
	 */
	public void initializeExtension(JSGlobalObject go) throws JSException {
		new AccountModelExtension().initializeExtension(go);
		new OrganizationModelExtension().initializeExtension(go);
		new PersonModelExtension().initializeExtension(go);
		new RoleModelExtension().initializeExtension(go);
		new ServiceModelExtension().initializeExtension(go);
	}

	static JSObject createDirectoryObject(JSGlobalObject go, String name,
			DirectoryObjectEntity entity) throws JSException {
		// The global object is passed both as the global object and as the parent argument.
		return JSDirectoryObjectFactory.createDirectoryObject(go, go, name,
				entity);
	}

	/**
	 * The scope argument is optional. When args has no element at scopeIndex, the result is
	 * one-level. A Number is truncated with intValue, so 1.9 becomes 1. The result is accepted
	 * only if it equals the one-level or subtree constant.
	 */
	static int getScopeFromArgs(Object[] args, int scopeIndex)
			throws JSException {
		int scope = SearchParameters.ONELEVEL_SCOPE;
		if (args.length > scopeIndex) {
			String errorType;
			if (!(args[scopeIndex] instanceof Number)) {
				errorType = "com.ibm.itim.script.SCOPE_NOT_INT";
				throw new CustomJSException(errorType, new Object[0]);
			}
			scope = ((Number) args[scopeIndex]).intValue();
			if (scope != SearchParameters.ONELEVEL_SCOPE
					&& scope != SearchParameters.SUBTREE_SCOPE) {
				errorType = "com.ibm.itim.script.INVALID_SCOPE_VALUE";
				Object[] errorValues = {
						new Integer(SearchParameters.ONELEVEL_SCOPE),
						new Integer(SearchParameters.SUBTREE_SCOPE) };
				throw new CustomJSException(errorType, errorValues);
			}
		}
		return scope;
	}

	/**
	 * Reads both members from the global object and casts them. A member that holds some other
	 * type causes a ClassCastException instead of a JSException.
	 */
	static CompoundDN createImplicitContext(JSObject thisObject)
			throws JSException {
		JSGlobalObject go = thisObject.getGlobalObject();
		DirectoryObjectEntity contextEntity = (DirectoryObjectEntity) go
				.getMember("logicalContext");
		CompoundDN logicalContext = null;
		if (contextEntity != null) {
			logicalContext = createContext(contextEntity);
		} else {
			DistinguishedName tenantDN = (DistinguishedName) go
					.getMember("rootDN");
			logicalContext = new CompoundDN(tenantDN);
		}
		return logicalContext;
	}

	/**
	 * Builds the DN chain from the tenant down to the entity. A system entity adds only its own
	 * DN. An organization adds the tenant DN, then its own DN. A container adds the tenant DN, the
	 * organization DN, then its own DN. Any other entity type is rejected.
	 */
	private static CompoundDN createContext(DirectoryObjectEntity entity)
			throws JSException {
		CompoundDN logicalContext = new CompoundDN();
		NamingAuthority namer = DITLayoutManager.getInstance().getLayout()
				.getNamingAuthority();
		if (entity instanceof DirectorySystemEntity)
			logicalContext.append(entity.getDistinguishedName());
		else if (entity instanceof OrganizationEntity) {
			DistinguishedName dn = entity.getDistinguishedName();
			logicalContext.append(namer.getTenantDN(dn));
			logicalContext.append(dn);
		} else if (entity instanceof OrganizationalContainerEntity) {
			DistinguishedName dn = entity.getDistinguishedName();
			logicalContext.append(namer.getTenantDN(dn));
			logicalContext.append(namer.getOrganizationDN(dn));
			logicalContext.append(dn);
		} else {
			throw new CustomJSException("com.ibm.itim.script.INVALID_CONTEXT",
					new Object[0]);
		}

		return logicalContext;
	}

	/**
	 * Returns null when the property is missing or empty, or when reading it fails with an
	 * IOException. Otherwise it splits on commas without trimming, so "A, B" gives "A" and " B".
	 */
	static String[] getRetryOnProperty() {
		final String methodName = "[getRetryOnProperty]";
		String[] retryOn = null;

		try {
			String retryOnStr = PropertiesManager.gInstance().getProperty(
					FESIEXTENSIONS_PROPERTIES, RETRY_ON);

			if (retryOnStr != null && retryOnStr.length() > 0) {
				retryOn = retryOnStr.split(",");
			}

		} catch (IOException ioe) {
			// The read failure is only traced. Callers see the same null as when the property is
			// absent, so no prefix is applied.
			traceLogger.text(Level.DEBUG_MAX, "ModelExtension", methodName,
					"Error in reading property: " + RETRY_ON);
		}
		return retryOn;
	}

	public static CustomJSException handleModelCommException(ModelCommunicationException mce) {
		CustomJSException ce;
		String[] retryOn = getRetryOnProperty();

		// the first configured retry value is used as a prefix for the message id
		if (retryOn != null && retryOn.length >= 1 && retryOn[0] != null) {
			// For example, a retry list of "X,Y" and message id "M" give the id "XM". The original
			// exception is kept as the cause in both branches.
			ce = new CustomJSException(retryOn[0] + mce.getMessageId(), mce);
		} else {
			ce = new CustomJSException(mce.getMessageId(), mce);
		}
		return ce;
	}

}
