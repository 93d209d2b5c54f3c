// Stand-in for the Umeng update SDK's description of a newer version; the stand-in agent never has one.
package com.umeng.update;

public class UpdateResponse {
}
