package com.ibm.itim.policy.join;

import java.util.HashMap;
import java.util.Map;

/** The join classes of one join run: one instance a class, made when first asked for. */
public class JoinClassCache {
	private final Map instances = new HashMap();

	public JoinClassCache() {
	}

	/**
	 * The class needs a no-argument constructor. One instance per name is reused, so its context
	 * is the last one set.
	 */
	public JoinInterface getInstance(String className) throws ReflectiveOperationException {
		JoinInterface join = (JoinInterface) instances.get(className);
		if (join == null) {
			join = (JoinInterface) Class.forName(className).getDeclaredConstructor().newInstance();
			instances.put(className, join);
		}
		return join;
	}
}
