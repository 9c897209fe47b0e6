/*
 * Request body that pairs a mall id and key with stored print records.
 */
package com.cyvinex.third.xprint.model;

import com.cyvinex.greendb.PrintDBInfo;

import java.util.List;

public class CenterPrintBean {
    public String mall_id;
    public String secret_key;
    public List<PrintDBInfo> details;
}
