/*
 * Stand-in for the Renren SDK's reply base type (com.renren.api.connect.android.common.c).
 */
package com.renren.api.connect.android.common;

public class c {
}
