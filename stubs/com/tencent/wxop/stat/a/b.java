// Stand-in for the Tencent statistics SDK: an event's name and extra value.
package com.tencent.wxop.stat.a;

public class b {
    public String a;
    public String bm;
}
