// Stand-in for the Umeng social share SDK: a comment (used only as a parameter type).
package com.umeng.socialize.bean;

public class UMComment {
}
