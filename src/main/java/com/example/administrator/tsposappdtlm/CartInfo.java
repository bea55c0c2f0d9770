/*
 * Holds one cart line: a good, its quantity, and a send type starting at 0.
 */
package com.example.administrator.tsposappdtlm;

public class CartInfo {
    public int nSendType;
    public GoodInfo goodInfo;
    public int nCount;

    public CartInfo(){
        nSendType = 0;

    }
}
