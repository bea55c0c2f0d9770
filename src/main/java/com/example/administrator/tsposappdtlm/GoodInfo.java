package com.example.administrator.tsposappdtlm;

/**
 * The goods item a CartInfo line refers to.
 */
public class GoodInfo {
}
