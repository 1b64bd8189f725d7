/*
 * Gathers a snapshot of the radio surroundings for a network location lookup: nearby Wi-Fi access
 * points from a fresh scan, the serving cell, the radio type and the subscriber identifiers. The
 * public call registers a broadcast receiver and starts a scan. It fills the cell data while the
 * scan runs, then blocks on a private lock until the receiver reports results, Wi-Fi goes off, or
 * 5000 ms pass. Last, it unregisters the receiver. The wifiWaiting flag, guarded by that lock, is
 * the handshake between the calling thread and the receiver.
 */
package cn.telnolin.shared.suites.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.suites.location.dada.CellTowerInfo;
import cn.telnolin.shared.suites.location.dada.LocationEnvironmentInfo;
import cn.telnolin.shared.suites.location.dada.NearbyAreaInfo;
import cn.telnolin.shared.suites.location.dada.WifiTowerInfo;

import java.util.List;

public class LocationEnvironmentInquirer
{
	private Object lock = new Object();

	public LocationEnvironmentInfo inquireLocationEnvironmentInfo()
	{
		// The receiver is registered before the scan starts, so a result broadcast that arrives
		// quickly is not lost.
		registerToSystem();
		
		initializeObject();

		inquireWifiInfo();
		fillCellInfo();
		
		synchronized (lock)
		{
			// The flag is checked under the lock before waiting, so a receiver that already
			// finished does not cause a needless wait. If Wi-Fi was off, no scan was started and
			// the call does not wait.
			if (wifiWaiting)
			{
				ThreadUtil.waitObject(lock, TIME_OUT_WAIT_WIFI_SCAN);
			}
		}
		
		clearEffectsOnSystem();

		// After a timeout the Wi-Fi towers may be unset; the snapshot is returned with whatever
		// was filled.
		return locationEnvironmentInfo;
	}
	
	private void registerToSystem()
	{
		synchronized (lock)
		{
			IntentFilter filter = new IntentFilter();
	    	filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);  
	    	filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
	    	
			ApplicationWithCenterHub.getInstance().registerReceiver(wifiInfoReceiver, filter);
		}
	}
	
	private void initializeObject()
	{
		locationEnvironmentInfo = new LocationEnvironmentInfo();
		locationEnvironmentInfo.setNearbyInfo(new NearbyAreaInfo());
	}
	
	private void inquireWifiInfo()
	{
		// Only an enabled radio gets a scan; otherwise the snapshot carries no Wi-Fi towers.
		if (ApplicationWithCenterHub.getInstance().getSystemServiceCenter().getWifiManager().isWifiEnabled())
		{
			synchronized (lock)
			{
				wifiWaiting = true;
				ApplicationWithCenterHub.getInstance().getSystemServiceCenter().getWifiManager().startScan();
			}
		}
	}
	
	private void handleWifiOnReceiver(Intent intent)
	{
		synchronized (lock)
		{
			// Broadcasts that arrive when no scan is awaited are ignored.
			if (wifiWaiting)
			{
				if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) 
				{
					List<ScanResult> results = ApplicationWithCenterHub.getInstance().getSystemServiceCenter().getWifiManager().getScanResults();
					// Each scan result maps one-to-one to a WifiTowerInfo with its BSSID, SSID,
					// frequency and signal level.
					WifiTowerInfo[] wifis = new WifiTowerInfo[results.size()];
					for (int i = 0; i < results.size(); i++)
					{
						ScanResult result = results.get(i);
						wifis[i] = new WifiTowerInfo(result.BSSID, result.SSID, result.frequency, result.level);
					}
					
					locationEnvironmentInfo.getNearbyInfo().setWifiTowers(wifis);
					
					wifiWaiting = false;
				}
				
				if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) 
				{
					int state = ApplicationWithCenterHub.getInstance().getSystemServiceCenter().getWifiManager().getWifiState();
					// Wi-Fi that is disabled, disabling or in an unknown state ends the wait
					// early, with no towers set.
					if (state == WifiManager.WIFI_STATE_DISABLED || state == WifiManager.WIFI_STATE_DISABLING || state == WifiManager.WIFI_STATE_UNKNOWN)
					{
						wifiWaiting = false;
					}
				}
								
				if (!wifiWaiting)
				{
					// Wakes the caller blocked in inquireLocationEnvironmentInfo.
					ThreadUtil.notifyObject(lock);
				}
			}
		}
	}
	private BroadcastReceiver wifiInfoReceiver = new BroadcastReceiver()
	{
		@Override  
		public void onReceive(Context context, Intent intent)
		{
			handleWifiOnReceiver(intent);
		}
	};
	
	private void fillCellInfo()
	{
		// Cell tower details are added only when the SIM is ready; the radio type, network code
		// and identifiers below are set in every case.
		if (CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().isSimReady())
		{
			CellTowerInfo cell = new CellTowerInfo(CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getMobileCountryCode(), 
					CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getMobileNetworkCode(), 
					CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getCellId(), 
					CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getLocationAreaCode());
			locationEnvironmentInfo.getNearbyInfo().setCellTowers(new CellTowerInfo[] { cell });
		}
				
		locationEnvironmentInfo.getNearbyInfo().setRadioType(CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getRadioType());
		locationEnvironmentInfo.getNearbyInfo().setHmnc(CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getMobileNetworkCode());
		
		locationEnvironmentInfo.setImei(CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getDeviceId());
		locationEnvironmentInfo.setImsi(CommonApplicationWithCenterHub.getInstance().getSystemServiceCenter().getTelephonyManager().getSubscriberId());
	}
	
	private void clearEffectsOnSystem()
	{
		ApplicationWithCenterHub.getInstance().unregisterReceiver(wifiInfoReceiver);
	}
	
	private LocationEnvironmentInfo locationEnvironmentInfo;
	private boolean wifiWaiting;
	/**
	 * Upper bound in milliseconds on how long the caller waits for scan results.
	 */
	private static final long TIME_OUT_WAIT_WIFI_SCAN = 5000L;
}
