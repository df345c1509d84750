/*
 * AppBean extended with detail-page fields; getMorePic flattens the morepic gallery entries into
 * an ordered list of picture strings.
 */
package com.zenvinor.gamecenter.bean;

import java.util.ArrayList;
import java.util.List;

public class AppDetailBean extends AppBean
{
    private static final long serialVersionUID = 1L;

    public String flashsay;
    //分类ID
    public String classid;

    // 分类名称
    public String classname;

    //新闻发布时间
    public String newstime;

    //游戏状态
    public String gmstate;
    //图集
    private List<MorPic> morepic;

    public ArrayList<String> getMorePic()
    {
        ArrayList<String> pics = new ArrayList<String>();
        // morepic must be set before this call; each picture is also printed to standard output.
        for (MorPic morPics : morepic)
        {
            pics.add(morPics.getPic());

            System.out.println(morPics.getPic());
        }
        return pics;
    }

}
