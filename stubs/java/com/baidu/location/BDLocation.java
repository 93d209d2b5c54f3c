// Stand-in for the Baidu location SDK's location result; the app only names the type.
package com.baidu.location;

public class BDLocation {
}
