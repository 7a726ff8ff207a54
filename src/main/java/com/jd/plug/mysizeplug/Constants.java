/*
 * Shared plug-in constants: a gateway host name, three unit labels, and upper limits for body,
 * weight, height and shoe values.
 */
package com.jd.plug.mysizeplug;

public class Constants{
    public static final String HOST = "gw.m.360buy.com";
    public final static String M_UNIT = "码";
    public final static String CM_UNIT = "cm";
    public final static String KG_UNIT = "kg";
    
    public static final int BODY_MAX = 160;
    public static final int WEIGHT_MAX = 160;
    public static final int TALL_MAX = 240;
    public static final int SHOES_MAX = 60;
}
