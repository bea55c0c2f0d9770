/*
 * Process-wide static state shared by the screens: the server address HttpUtils posts to, the user
 * fields LoginActivity.SetUserInfo fills, the current company and agent MainActivity picks, and
 * the system config MainActivity loads.
 */
package com.example.administrator.tsposappdtlm;

import android.util.Pair;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Global {
    //服务器地址
    public static String sServerUrl = "http://127.0.0.1:8090/";
    //美洽
    public static String sMeiqiaAppKey = "";
    //个推
    public static String CID = "";

    //用户信息
    public static String UserPhone = "";
    /**
     * Kept so MainActivity.login() can log in again.
     */
    public static String UserPwd = "";
    public static String proveType = "";
    public static String openId = "";
    public static String tcode = "";
    public static String userHeaderImage = "";
    public static String sUserName = "";
    public static String token = "";
    public static String role = "";
    public static String isWare = "";
    public static String sRealName = "";
    public static String sCardId = "";
    public static boolean bAgree = false;

    //品牌与代理商
    public static String CompanyInfo = "";
    /**
     * One pair per company from CompanyInfo: the company name and its agent maps; MainActivity
     * rebuilds it in place.
     */
    public static List<Pair<String, List<Map<String, String>>>> mapCompanyInfo = new ArrayList<Pair<String, List<Map<String, String>>>>();
    public static String CurCompany = "";
    public static String CurCompanyType = "";
    public static String Agent = "";
    public static String AgentName = "";
    public static String EditPrice = "";

    /**
     * Filled at login from the comma-separated PRODUCTORDER preference of that phone.
     */
    public static List<String> listProductOrder = new ArrayList<String>();
    public static Map<String, String> mapSysConfig = new HashMap<String, String>();

    /**
     * Two fixed decimals, e.g. 3.5 becomes "3.50".
     */
    public static DecimalFormat gformat = new DecimalFormat("0.00");
}
