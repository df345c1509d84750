/*
 * Serializable message and code pair, with no list and no toString.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;

public class SharePhotoBean implements Serializable {

	private static final long serialVersionUID = 1L;
    public String message;
    public String code;
}
