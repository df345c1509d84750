/*
 * Serializable holder of a welcome ad picture path; a parsed response keeps its entries in
 * mAdWelcomeBeans.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 最外层广告Bean
 */
public class AdWelcomeBean implements Serializable
{
    private static final long serialVersionUID = 1L;


    public String advertpic;


    // 标识json最外层
    public ArrayList<AdWelcomeBean> mAdWelcomeBeans = new ArrayList<AdWelcomeBean>();

    @Override
    public String toString()
    {
        // The output is labelled UpGradeBean, so logs show that name rather than this class.
        return "UpGradeBean [advertpic=" + advertpic + ",mAdWelcomeBeans=" + mAdWelcomeBeans + "]";
    }
}
