// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.InitListener): told when the synthesizer is ready.
package com.iflytek.cloud;

public interface InitListener {
    /** code 0 means success. */
    void onInit(int code);
}
