// Stand-in for the mVaccine b2b2c SDK's full scan screen (proprietary SDK): the same checks and
// result codes as the background scan stand-in.
package com.WellaVik.mVaccine.b2b2c.activity;

public class ScanActivity extends BackgroundScanActivity {
}
