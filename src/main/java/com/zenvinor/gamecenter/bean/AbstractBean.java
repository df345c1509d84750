package com.zenvinor.gamecenter.bean;

import java.io.Serializable;

/**
 * 实体基类
 * 
 */
@SuppressWarnings("serial")
public class AbstractBean implements Serializable
{

}
