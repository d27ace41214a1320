/*
 * Declares an empty class with no fields or methods.
 */
package com.talnolix.mcard.network.protocol;

public class TranskeyInputNewFragment {}
