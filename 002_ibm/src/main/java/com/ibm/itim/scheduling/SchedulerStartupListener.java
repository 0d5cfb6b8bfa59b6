package com.ibm.itim.scheduling;

import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.messaging.MessageBroker;
import com.ibm.itim.messaging.MessagingException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

/**
 * Starts the server's messaging and scheduling with the web application: the JMS broker with
 * its listeners, then the schedule manager, which sends the scheduled messages when they come
 * due; stops both when the application stops.
 */
@WebListener
public class SchedulerStartupListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent event) {
		// A broker that fails to start is only logged; the schedule manager is started regardless.
		try {
			MessageBroker.start();
		} catch (MessagingException e) {
			SystemLog.getInstance().logError(this, e.getMessage(), e);
		}
		ScheduleManager.start();
	}

	public void contextDestroyed(ServletContextEvent event) {
		// Stopped in the reverse order of starting: the manager that sends the messages goes
		// before the broker.
		ScheduleManager.stop();
		MessageBroker.stop();
	}
}
