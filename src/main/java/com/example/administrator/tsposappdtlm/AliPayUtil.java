/*
 * Declares a class with no fields or methods.
 */
package com.example.administrator.tsposappdtlm;

public class AliPayUtil {
}
