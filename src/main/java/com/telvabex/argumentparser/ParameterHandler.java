package com.telvabex.argumentparser;

/**
 * One parameter a tool takes, and whether it must be given a non-empty value.
 */
public class ParameterHandler {
	private String parameter;
	private boolean required;

	/**
	 * Setters return this so a handler can be built in one chained expression.
	 */
	public ParameterHandler setParameter(String parameter) {
		this.parameter = parameter;
		return this;
	}

	public ParameterHandler setRequired(boolean required) {
		this.required = required;
		return this;
	}

	public String getParameter() {
		return parameter;
	}

	public boolean isRequired() {
		return required;
	}
}
