/*
 * Keeps the text of one audited attribute for each request state. put runs the raw value list
 * through the TextBuilder and stores the result under the state key, and get reads it back.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.customizer.builders.text.TextBuilder;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class AuditTextWidget {
	
	

	public static final String ORIGINAL_STATE="ORIGINAL_STATE";
	public static final String ACTUAL_ORIGINAL_STATE="ACTUAL_ORIGINAL_STATE";
	public static final String REQUESTED_STATE="REQUESTED_STATE";
	public static final String A_RFI="A_RFI";
	public static final int OVERALL_DELTA = -1;
	
	
	
	/**
	 * A Hashtable rejects null keys and values, so put fails if the state is null or the builder
	 * returns null.
	 */
	private Map stateData=new Hashtable();
	private String name;
	private String label;
	private TextBuilder builder;
	
	/**
	 * The builder stays null here, so setBuilder must be called before put.
	 */
	public AuditTextWidget(){
		
	}
	
	public AuditTextWidget(String name, String label, TextBuilder builder){
		this.name= name;
		this.label=label;
		this.builder=builder;
	}
	
	public void put(String state,List rawValue){
		stateData.put(state, builder.build(rawValue));
	}
	
	public String get(String key){
		return (String)stateData.get(key);
	}

	public TextBuilder getBuilder() {
		return builder;
	}

	public void setBuilder(TextBuilder builder) {
		this.builder = builder;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
