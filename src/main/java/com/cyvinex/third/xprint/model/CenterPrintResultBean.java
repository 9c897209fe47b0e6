/*
 * Response holder with a numeric code, an error text and a list of print requests.
 */
package com.cyvinex.third.xprint.model;

import java.util.List;

public class CenterPrintResultBean {
    public Integer code;
    public String error;
    public List<PrintRequest> data;
}
