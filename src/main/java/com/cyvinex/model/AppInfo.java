/*
 * Builds a snapshot of the terminal's identity. get() fills a new instance from SunmiManager
 * queries for brand, model, serial, printer support and version name, and derives source_id from
 * the brand and the device form.
 */
package com.cyvinex.model;

import com.cyvinex.third.sunmi.SunmiManager;

import java.io.Serializable;

// 终端信息
public class AppInfo implements Serializable {
    public String brand;
    public String sn;
    public String model;
    public String version;
    public Boolean hasPrinter=false;
    public String webCore="系统";

    public String source_id;

    public static final AppInfo get(){
        AppInfo info=new AppInfo();
        info.brand=SunmiManager.getBrand();
        info.model=SunmiManager.getModel();
        // source_id is "1" for a SUNMI tablet, "2" for any other SUNMI device and "99" for every
        // other brand.
        switch (info.brand) {
            case "SUNMI":
                if(SunmiManager.isTablet()){
                    info.source_id="1";
                }else{
                    info.source_id="2";
                }
                break;
            default:
                info.source_id="99";
                break;
        }
        info.sn= SunmiManager.getSN();
        info.hasPrinter=SunmiManager.isCanPrint();
        info.version=SunmiManager.getVersionName();

        return  info;
    }

}
