package com.ibm.itim.orchestration.lifecycle;

import com.ibm.itim.dataservices.model.LifecycleRule;
import com.ibm.itim.scheduling.RecurringTimeSchedule;

import java.io.Serializable;

/**
 * A lifecycle rule of a profile as clients read and write it: the rule (the operation run on
 * the entries its filter matches), its description, and when it runs.
 */
public class LifecycleRuleSpec implements Serializable {
	private static final long serialVersionUID = 1L;

	private final LifecycleRule rule;
	private final String description;
	private final RecurringTimeSchedule schedule;

	public LifecycleRuleSpec(LifecycleRule rule, String description, RecurringTimeSchedule schedule) {
		this.rule = rule;
		this.description = description;
		this.schedule = schedule;
	}

	public LifecycleRule getRule() {
		return rule;
	}

	public String getDescription() {
		return description;
	}

	public RecurringTimeSchedule getSchedule() {
		return schedule;
	}

	/**
	 * Shows only the rule, without description or schedule; String.valueOf gives "null" rather
	 * than throwing when the rule is null.
	 */
	public String toString() {
		return String.valueOf(rule);
	}
}
