/*
 * Callers tell success from failure by checking the returned Object with instanceof.
 */
package com.zenvinor.base;

import org.json.JSONObject;

/**
 * Turns a server reply into a bean, or into an ErrorBean when the reply does not fit.
 */
public abstract class BaseJSONObjectHandler
{

	public abstract Object parseJSON(JSONObject buffer);
}
