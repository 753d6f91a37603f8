// Stand-in for the vigocam camera SDK (proprietary, not on Maven Central): the account that logged in.
package com.vigocam.MobileClientLib;

public class UserInfo {
}
