/*
 * One print job whose fields start with fixed defaults, mostly strings, so a JSON payload that
 * omits a field keeps these values; count starts at one.
 */
package com.cyvinex.third.xprint.model;

public class PrintRequest {
    public String id = "";
    public String sort = "0";
    public String datas = "";
    public String ip = "";
    public String port = "";
    public String type = "30";
    public String brand_id = "1";
    public String is_local = "0";
    public String params = "";
    public String link_type_id = "2";
    public String is_ring = "0";
    public Integer count = 1;
    public String equ_type = "1";

}
