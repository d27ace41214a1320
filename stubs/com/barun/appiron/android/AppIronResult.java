// Stand-in for the App-Iron SDK's result of a passed integrity check (proprietary SDK); the
// stand-in AppIron never passes, so none is made.
package com.barun.appiron.android;

public class AppIronResult {
}
