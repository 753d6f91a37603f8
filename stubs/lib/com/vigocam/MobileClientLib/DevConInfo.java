// Stand-in for the vigocam camera SDK (proprietary, not on Maven Central): where a camera connection
// goes (never reported: the stand-in reaches no camera).
package com.vigocam.MobileClientLib;

public class DevConInfo {
}
