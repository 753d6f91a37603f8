// Stand-in for the vigocam camera SDK (proprietary, not on Maven Central): a camera's model
// (never reported: the stand-in reaches no camera).
package com.vigocam.MobileClientLib;

public class DevModule {
}
