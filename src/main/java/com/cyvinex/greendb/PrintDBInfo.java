/*
 * Holds one print record; printing and params have no column in PrintInfoDao, so they are never
 * saved or loaded.
 */
package com.cyvinex.greendb;

public class PrintDBInfo {
    public String id = "";
    public String sort = "0";
    public String json = "";
    public Integer count = 1; //打印个数
    public String link_type_id = "1";
    public String msg = "";
    public Integer code = 0;
    public Integer priority = 0;
    public String ip = "";
    public Integer retry = 0;
    public Boolean printing = false;
    public String brand_id = "1";
    public String params = "";
}
