// Stand-in for the Tencent statistics SDK: callback told when an event has been handled.
package com.tencent.wxop.stat;

public interface aj {
    void B();

    void ah();
}
