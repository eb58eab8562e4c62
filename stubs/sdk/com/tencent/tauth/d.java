/*
 * Stand-in for the QQ SDK's sign-in error object (com.tencent.tauth.d); the app only receives it.
 */
package com.tencent.tauth;

public class d {
}
