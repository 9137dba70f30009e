// Stand-in for the Tencent statistics SDK: per-report settings (used only as a parameter type).
package com.tencent.wxop.stat;

public class f {
}
