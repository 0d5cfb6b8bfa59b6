/*
 * Checks that EJBFactory finds homes by name in a map-backed naming context, keeps them, and
 * refuses one of the wrong interface or an unbound name.
 */
package com.ibm.itim.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import javax.naming.NamingException;

import org.junit.After;
import org.junit.Test;

public class EJBFactoryTest {

	@After
	public void clear() {
		MapContextFactory.uninstall();
		EJBFactory.reset();
	}

	@Test
	public void homesAreLookedUpByNameOnceAndCheckedForTheirInterface() throws Exception {
		MapContextFactory.install();
		Runnable home = new Runnable() {
			public void run() {
			}
		};
		MapContextFactory.BOUND.put("enroleejb.RequestManagerHome", home);
		assertSame(home, EJBFactory.getHome("enroleejb.RequestManagerHome", Runnable.class));
		// Clearing the bindings before getLocalHome shows that the home found first is kept and
		// not looked up again.
		MapContextFactory.BOUND.clear();
		assertSame(home, EJBFactory.getLocalHome("enroleejb.RequestManagerHome"));
		try {
			// The kept home is still refused when it does not implement the requested interface.
			EJBFactory.getHome("enroleejb.RequestManagerHome", Comparable.class);
			fail("a home of another interface was handed out");
		} catch (NamingException e) {
			// refused, as it must be
		}
		try {
			EJBFactory.getHome("enroleejb.NoSuchHome", Runnable.class);
			fail("an unbound name gave a home");
		} catch (NamingException e) {
			// refused, as it must be
		}
	}
}
