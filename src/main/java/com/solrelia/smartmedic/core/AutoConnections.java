/*
 * Reports whether the device has network connectivity, optionally switching Wi-Fi on first. System
 * services are looked up once in the constructor. isNetworkConnected and connectWifi re-read Wi-Fi
 * and mobile state from ConnectivityManager on each call and store it in the state fields. Callers
 * set autoEnableWifi and skipNetworkCheck; only autoEnableWifi changes behaviour in this class.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalleria.mvaccine.crypto.DerParser;
import com.dalleria.mvaccine.crypto.MessagePrefixes;

public final class AutoConnections {

	private ConfigDao configDao;
	private boolean wifiEnabledFlag;
	private boolean wifiAvailable;
	private boolean autoEnableWifi;
	private boolean wifiConnected;
	private boolean mobileAvailable;
	private boolean mobileConnected;
	private TelephonyManager telephonyManager;
	private boolean networkFlag;
	private WifiManager wifiManager;
	private NetworkInfo wifiInfo;
	private NetworkInfo mobileInfo;
	private ConnectivityManager connectivityManager;
	private boolean skipNetworkCheck;

	
	
	
	/**
	 * Checks in a fixed order: Wi-Fi connected gives true, then an optional attempt to enable
	 * Wi-Fi, then mobile connected. An exception from connectWifi is printed and counts as false.
	 */
	public boolean isNetworkConnected()
	{
		wifiInfo = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
		mobileInfo = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
		// The Wi-Fi NetworkInfo is used without a null check, unlike the mobile one below.
		wifiAvailable = wifiInfo.isAvailable();
		wifiConnected = wifiInfo.isConnected();
		if ( wifiConnected )
			return true;
		
		if ( Constants.debug ) {
			Log.d( "SmartMedic", MessagePrefixes.decode("") + wifiConnected );
			Log.d( "SmartMedic", DerParser.decode("") + wifiAvailable );
			Log.d( "SmartMedic", MessagePrefixes.decode("") + autoEnableWifi );
		}
		
		boolean result = false;
		
		if ( autoEnableWifi ) {
			try
			{
				result = connectWifi( true );
			} catch ( Exception e )
			{
				e.printStackTrace();
			}			
		}
		
		if ( result )
			return true;
			
		// getNetworkInfo returns null for mobile on devices without that network type; the mobile
		// fields then keep their previous values.
		if ( mobileInfo != null )
		{
			mobileConnected = mobileInfo.isConnected();
			mobileAvailable = mobileInfo.isAvailable();
		}
		if ( Constants.debug ) {
			Log.d( "SmartMedic", DerParser.decode("") + mobileAvailable );
			Log.d( "SmartMedic", MessagePrefixes.decode("") + mobileConnected );
		}
		
		if ( mobileConnected )
			return true;
		

		
		return result;		
	}
	
	
	/**
	 * With sw true, already-enabled Wi-Fi returns the current connected state. Otherwise it
	 * requests enabling and returns true only if the state read before the request already showed
	 * a connection. With sw false, it disables Wi-Fi if enabled and returns true.
	 */
	public boolean connectWifi( boolean sw ) throws Exception
	{
		boolean result = true;

		NetworkInfo networkInfo = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
		wifiAvailable = networkInfo.isAvailable();
		wifiConnected = networkInfo.isConnected();		
		
		if ( sw ) {
			if ( wifiManager.isWifiEnabled() )
				return wifiConnected;
			wifiManager.setWifiEnabled( true );
			
			if ( !wifiAvailable || !networkInfo.isConnectedOrConnecting() || networkInfo.isConnected() == false )
				result = false;

		} else {
			if ( wifiManager.isWifiEnabled() )
				wifiManager.setWifiEnabled( false );
		}
		
		return result;		
	}

	/**
	 * Refreshes wifiInfo and mobileInfo but not the boolean state fields, and never toggles Wi-Fi.
	 */
	public boolean isAnyNetworkConnected() {
		wifiInfo = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
		mobileInfo = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
		
		if ( wifiInfo.isConnected() || ( mobileInfo != null && mobileInfo.isConnected() ) )
			return true;
		else if( wifiInfo.isConnected() || ( mobileInfo != null && mobileInfo.isConnected() ) )
			return true;
		else
			return false;
	}
	
	
	public boolean isSkipNetworkCheck() {
		return skipNetworkCheck;
	}

	/**
	 * Each service is looked up by a decoded name, and the casts assume the name matches the
	 * manager type.
	 */
	public AutoConnections(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(
				DerParser.decode(""));
		wifiManager = (WifiManager) context.getSystemService(
				MessagePrefixes.decode(""));
		connectivityManager = (ConnectivityManager) context
				.getSystemService(
						DerParser.decode(""));
	}

	public void setSkipNetworkCheck(boolean skipNetworkCheck) {
		this.skipNetworkCheck = skipNetworkCheck;
	}
	
	
	
	public void setAutoEnableWifi(boolean autoEnableWifi) {
		this.autoEnableWifi = autoEnableWifi;
	}
	
	public boolean isAutoEnableWifi() {
		return autoEnableWifi;
	}
	
	

}
