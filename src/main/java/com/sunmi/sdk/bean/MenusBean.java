package com.sunmi.sdk.bean;

/**
 * One order line on the customer display, read by Gson from the page's JSON: {"name":"..","num":"..","price":".."}.
 */
public class MenusBean {
    public String name;
    public String num;
    public String price;
}
