/*
 * Serializable holder of app package, version and link fields with an int id and a list of further
 * instances; it has no toString.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UpGradeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String version;
    public String packageName;
    public String icon;
    public String flag;
    public int id;
    public String items;
    public String code;
    public String versionname;
    public String flashurl;

     
      
        public ArrayList<UpGradeBean> mUpGradeBeans = new ArrayList<UpGradeBean>();
     
}
