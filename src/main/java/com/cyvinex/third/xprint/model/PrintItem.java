/*
 * One receipt line parsed from JSON. Both printers skip an item whose isEmpty is null or empty,
 * then choose the drawing by type, using data1 to data3 as column text or code content.
 */
package com.cyvinex.third.xprint.model;

public class PrintItem {
    public String type = "1";//1:文本,2:2列文本,3:3列文本,line:分割线,start:星分割线,blank:空行,barcode,qrcode
    public String size = "normal";//normal big
    public Integer blod = 0;//1:加粗,0:不加粗
    public String align = "left";//left center right
    //如果是二维码，这里存放二维码内容
    public String data1 = "";
    public String data2 = "";
    public String data3 = "";
    public String isEmpty = "1";
}
