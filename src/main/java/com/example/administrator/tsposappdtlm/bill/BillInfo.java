/*
 * Plain holder of one bill entry's string fields, read by the list adapter and by the detail
 * screens' launchers.
 */
package com.example.administrator.tsposappdtlm.bill;

public class BillInfo {

    public String productType;
    public String bizNo;
    public String mType;
    public String time;
    public String fee;
    public String money;
    public String tenant;
    public String tenant_name;
    public String txStatus;
    public String date;
    public String agent;
    public String sysId;
    public String standStep;
    public String sourceType;
    public String sourceData;
}
