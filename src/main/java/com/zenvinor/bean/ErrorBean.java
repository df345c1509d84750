/*
 * Starts as "" rather than null because callers call length() on it.
 */
package com.zenvinor.bean;

/**
 * A failed reply. error_message holds the server's message, or "" when it gave none.
 */
public class ErrorBean
{

	public String error_message = "";
}
