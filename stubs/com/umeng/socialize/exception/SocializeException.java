// Stand-in for the Umeng social share SDK: its checked exception.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
