// Stand-in for the talkweb share SDK's result callback: code 0 is success, otherwise errMsg tells why.
package com.talkweb.share;

public interface IShareCallback {

    void onShareCallback(int code, String errMsg);
}
