/*
 * Holds the display name and link URL of one hot word.
 */
package com.zenvinor.gamecenter.view;

import java.io.Serializable;

/**
 * 热词URL (Hot key words)
 *
 */
public class HotKeyWordsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String url;
}
