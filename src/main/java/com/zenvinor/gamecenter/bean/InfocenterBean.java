/*
 * Serializable holder of a total count and a sign state, both strings, with a list of further
 * instances.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InfocenterBean implements Serializable {

	private static final long serialVersionUID = 1L;

    public String totalCount;
    public String signstate;
    public ArrayList<InfocenterBean> mInfocenterBeans = new ArrayList<InfocenterBean>();

    /**
     * Prints both fields and then every listed child.
     */
    @Override
    public String toString() {
        return "UpGradeBean [totalCount=" + totalCount + "," + "signstate="
                + signstate + "," + "mInfocenterBeans=" + mInfocenterBeans
                + "]";
    }

}
