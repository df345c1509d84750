/*
 * Serializable result of a purchase request: a code and a message, both strings.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;

public class BuyGameBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String code;

    public String message;
}
