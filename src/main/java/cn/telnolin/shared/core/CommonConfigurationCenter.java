/*
 * Extends the framework configuration with values read from the device's telephony service. Each
 * telephony getter fetches the TelephonyManager from the system service center on every call. It
 * returns null when the manager, the operator string or the cell location is unavailable, so
 * callers must expect null for every value. Operator codes are cut from the operator string at
 * MCC_LENGTH. Cell values pass through validId, which drops the platform's markers for an unknown
 * id.
 */
package cn.telnolin.shared.core;

import android.net.Uri;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.core.ConfigurationCenter;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.shared.SharedConstants;

/**
 * Adds the content provider URIs, the supported features, the custom server host and the
 * telephony values (SIM, operator codes, cell and radio type) to the framework configuration.
 */
@SuppressWarnings("deprecation")
public class CommonConfigurationCenter extends ConfigurationCenter {

	/**
	 * The network operator string is the 3-digit MCC followed by the 2- or 3-digit MNC.
	 */
	private static final int MCC_LENGTH = 3;

	public CommonConfigurationCenter(ApplicationWithCenterHub app) {
		super(app);
	}

	/**
	 * Like the host getters, these throw unless a subclass overrides them.
	 */
	public Uri getImageCacheProviderContentUri() {
		throw new UnsupportedOperationException();
	}

	public Uri getExceptionLogProviderContentUri() {
		throw new UnsupportedOperationException();
	}

	/**
	 * No features by default.
	 */
	protected String[] getSupportedFeatures() {
		return new String[0];
	}

	/**
	 * The CUSTOM server type uses the address stored in the preferences.
	 */
	@Override
	protected String getCustomHost() {
		// This throws ClassCastException if the application's preference center is not a
		// CommonPreferenceCenter.
		return ((CommonPreferenceCenter) getApplication().getPreferenceCenter()).getCustomServerAddress();
	}

	// #region Telephony

	private TelephonyManager getTelephonyManager() {
		return getApplication().getSystemServiceCenter().getTelephonyManager();
	}

	public boolean isSimReady() {
		TelephonyManager tm = getTelephonyManager();
		// A missing manager, or any SIM state other than ready (absent or locked, for example),
		// gives false.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Null when no network operator is known.
	 */
	public Integer getMobileCountryCode() {
		String operator = getNetworkOperator();
		// For example, the operator "12345" gives substring "123" and so 123. A non-numeric part
		// gives null through parseInteger rather than throwing.
		return operator == null ? null : parseInteger(operator.substring(0, MCC_LENGTH));
	}

	public Integer getMobileNetworkCode() {
		String operator = getNetworkOperator();
		// This takes everything after the first three characters, so "12345" gives 45 and "123456"
		// gives 456. The parse drops leading zeros, so "12305" gives 5.
		return operator == null ? null : parseInteger(operator.substring(MCC_LENGTH));
	}

	/**
	 * The GSM cell id or the CDMA base station id; null when unknown.
	 */
	public Integer getCellId() {
		CellLocation location = getCellLocation();
		Integer ret = null;
		// A null location or any other CellLocation subclass matches neither branch and leaves ret
		// null.
		if (location instanceof GsmCellLocation) {
			ret = validId(((GsmCellLocation) location).getCid());
		} else if (location instanceof CdmaCellLocation) {
			ret = validId(((CdmaCellLocation) location).getBaseStationId());
		}
		return ret;
	}

	/**
	 * The GSM location area code or the CDMA network id; null when unknown.
	 */
	public Integer getLocationAreaCode() {
		CellLocation location = getCellLocation();
		Integer ret = null;
		if (location instanceof GsmCellLocation) {
			ret = validId(((GsmCellLocation) location).getLac());
		} else if (location instanceof CdmaCellLocation) {
			ret = validId(((CdmaCellLocation) location).getNetworkId());
		}
		return ret;
	}

	/**
	 * "gsm", "wcdma" or "cdma"; null when there is no phone radio.
	 */
	public String getRadioType() {
		TelephonyManager tm = getTelephonyManager();
		String ret = null;
		if (tm != null) {
			// PHONE_TYPE_NONE and PHONE_TYPE_SIP match neither branch, so the result stays null.
			int phoneType = tm.getPhoneType();
			if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
				ret = SharedConstants.Android.RADIO_TYPE_CDMA;
			} else if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
				// On a GSM-type phone, the network types of the UMTS family report wcdma. Every
				// other type, including LTE and unknown, reports gsm.
				switch (tm.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					ret = SharedConstants.Android.RADIO_TYPE_WCDMA;
					break;
				default:
					ret = SharedConstants.Android.RADIO_TYPE_GSM;
					break;
				}
			}
		}
		return ret;
	}

	private String getNetworkOperator() {
		TelephonyManager tm = getTelephonyManager();
		String ret = tm == null ? null : tm.getNetworkOperator();
		// The operator string must be longer than three characters, so substring(0, MCC_LENGTH)
		// cannot throw and the MNC part is never empty. Anything of three characters or fewer
		// becomes null.
		return ret != null && ret.length() > MCC_LENGTH ? ret : null;
	}

	private CellLocation getCellLocation() {
		TelephonyManager tm = getTelephonyManager();
		CellLocation ret = null;
		if (tm != null) {
			try {
				ret = tm.getCellLocation();
			} catch (SecurityException ex) {
				// Without the location permission the cell is unknown.
				LogUtil.swallowThrowable(ex);
			}
		}
		return ret;
	}

	/**
	 * The platform reports an unknown id as -1 (or Integer.MAX_VALUE).
	 */
	private static Integer validId(int id) {
		// Zero is kept as a valid id. For example, a cid of -1 gives null and 4321 gives 4321.
		return id < 0 || id == Integer.MAX_VALUE ? null : Integer.valueOf(id);
	}

	private static Integer parseInteger(String s) {
		try {
			// A leading sign is accepted, so "-12" parses to -12. Any other non-digit text returns
			// null.
			return Integer.valueOf(s);
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	// #endregion
}
