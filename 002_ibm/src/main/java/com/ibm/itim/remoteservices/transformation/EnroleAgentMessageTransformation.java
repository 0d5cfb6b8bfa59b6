package com.ibm.itim.remoteservices.transformation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * How one attribute (or object class) of the server is sent to an agent: its remote name and
 * type, its access, whether the agent needs it on modify, delete, suspend, restore, password
 * change and compare, its code set, its enumerated values and how replace and empty values are
 * sent.
 */
public class EnroleAgentMessageTransformation implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String remoteName;
	private String remoteType;
	/**
	 * Access is "rw" until it is set. Each boolean flag below starts false until its setter is
	 * called.
	 */
	private String remoteAccess = "rw";
	private String codeSet;
	private boolean remoteRDN;
	private boolean remoteRequiredModify;
	private boolean remoteRequiredDelete;
	private boolean remoteRequiredSuspend;
	private boolean remoteRequiredRestore;
	private boolean remoteRequiredChangePassword;
	private boolean remoteRequiredCompare;
	private boolean convertReplaceToAddDelete;
	private boolean convertEmptyToDelete;
	private String deleteSymbol;
	/**
	 * Maps a server value to the agent's value. Keys match exactly, case included.
	 */
	private final Map enumProperties = new HashMap();

	/** A missing remote name means the agent knows the attribute under the server's name. */
	public EnroleAgentMessageTransformation(String name, String remoteName) {
		this.name = name;
		// A null remote name falls back to the server's name, so the remote name is null only when
		// name is.
		this.remoteName = remoteName != null ? remoteName : name;
	}

	public String getName() { return name; }
	public String getRemoteName() { return remoteName; }
	public String getRemoteType() { return remoteType; }
	public void setRemoteType(String remoteType) { this.remoteType = remoteType; }
	public String getRemoteAccess() { return remoteAccess; }
	public void setRemoteAccess(String remoteAccess) { this.remoteAccess = remoteAccess; }
	public String getCodeSet() { return codeSet; }
	public void setCodeSet(String codeSet) { this.codeSet = codeSet; }
	public boolean getRemoteRDN() { return remoteRDN; }
	public void setRemoteRDN(boolean remoteRDN) { this.remoteRDN = remoteRDN; }
	public boolean getRemoteRequiredModify() { return remoteRequiredModify; }
	public void setRemoteRequiredModify(boolean b) { remoteRequiredModify = b; }
	public boolean getRemoteRequiredDelete() { return remoteRequiredDelete; }
	public void setRemoteRequiredDelete(boolean b) { remoteRequiredDelete = b; }
	public boolean getRemoteRequiredSuspend() { return remoteRequiredSuspend; }
	public void setRemoteRequiredSuspend(boolean b) { remoteRequiredSuspend = b; }
	public boolean getRemoteRequiredRestore() { return remoteRequiredRestore; }
	public void setRemoteRequiredRestore(boolean b) { remoteRequiredRestore = b; }
	public boolean getRemoteRequiredChangePassword() { return remoteRequiredChangePassword; }
	public void setRemoteRequiredChangePassword(boolean b) { remoteRequiredChangePassword = b; }
	public boolean getRemoteRequiredCompare() { return remoteRequiredCompare; }
	public void setRemoteRequiredCompare(boolean b) { remoteRequiredCompare = b; }
	public boolean getConvertReplaceToAddDelete() { return convertReplaceToAddDelete; }
	public void setConvertReplaceToAddDelete(boolean b) { convertReplaceToAddDelete = b; }
	public boolean getConvertEmptyToDelete() { return convertEmptyToDelete; }
	public void setConvertEmptyToDelete(boolean b) { convertEmptyToDelete = b; }
	public String getDeleteSymbol() { return deleteSymbol; }
	public void setDeleteSymbol(String deleteSymbol) { this.deleteSymbol = deleteSymbol; }

	/** An enumerated value: the server's value under its name, the agent's under its value. */
	public void addEnumProperties(String key, String value) {
		// A later value for the same key replaces the earlier one.
		enumProperties.put(key, value);
	}

	/** The agent's value of an enumerated server value; the value itself when it is not listed. */
	public String getRemoteValue(String value) {
		// A null value, or one not listed, comes back unchanged.
		String remote = (String) enumProperties.get(value);
		return remote != null ? remote : value;
	}
}
