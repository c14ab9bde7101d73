/*
 * Mutable bag of string fields describing one purchase. praseToChargeInfo fills only the prop id,
 * currency type, order id, charge type and both prices from the billing reply. Prop name, count,
 * description and the virtual-coin fields stay null unless set through their setters.
 */
package brasaria.android.info;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * The purchase in hand: what the game asks for, then the order that the billing server opened.
 * Prices are whole fen ("600" is 6 yuan).
 */
public class ChargeInfo {
	private String mPropId;
	private String mPropName;
	private String mPropCount;
	private String mPropDes;
	private String mCurrencyPrice;
	private String mCurrencyType;
	/**
	 * Falls back to the currency price when the reply has no combinePrice.
	 */
	private String mCombinePrice;
	private String mOrderId;
	private String mChargeType;
	private String mVirtualCoinUnit;
	private String mVirtualCoin;

	/**
	 * Reads the order that the billing server opened; null when res holds no order id or no
	 * charge type.
	 */
	public static ChargeInfo praseToChargeInfo(String propId, String currencyType, JSONObject res) {
		// A null res throws inside the try, so the catch logs and returns null, as for a missing
		// order.
		try {
			// optString gives "" for a missing key, so the length checks below cover both absent
			// and empty values.
			String orderId = res.optString("orderId");
			String chargeType = res.optString("chargeType");
			if (orderId.length() == 0 || chargeType.length() == 0) {
				return null;
			}
			ChargeInfo info = new ChargeInfo();
			info.setPropId(propId);
			info.setCurrencyType(currencyType);
			info.setOrderId(orderId);
			info.setChargeType(chargeType);
			// A missing currencyPrice becomes "" rather than null.
			info.setCurrencyPrice(res.optString("currencyPrice"));
			// For example, currencyPrice "600" with no combinePrice key gives combinePrice "600";
			// with combinePrice "500" it is "500".
			info.setCombinePrice(res.optString("combinePrice", info.getCurrencyPrice()));
			return info;
		} catch (Exception e) {
			Logs.e("info", "praseToChargeInfo is error, e == " + e);
			return null;
		}
	}

	public String getPropId() {
		return mPropId;
	}

	public void setPropId(String propId) {
		mPropId = propId;
	}

	public String getPropName() {
		return mPropName;
	}

	public void setPropName(String propName) {
		mPropName = propName;
	}

	public String getPropCount() {
		return mPropCount;
	}

	public void setPropCount(String propCount) {
		mPropCount = propCount;
	}

	public String getPropDes() {
		return mPropDes;
	}

	public void setPropDes(String propDes) {
		mPropDes = propDes;
	}

	public String getCurrencyPrice() {
		return mCurrencyPrice;
	}

	public void setCurrencyPrice(String currencyPrice) {
		mCurrencyPrice = currencyPrice;
	}

	public String getCurrencyType() {
		return mCurrencyType;
	}

	public void setCurrencyType(String currencyType) {
		mCurrencyType = currencyType;
	}

	public String getCombinePrice() {
		return mCombinePrice;
	}

	public void setCombinePrice(String combinePrice) {
		mCombinePrice = combinePrice;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String orderId) {
		mOrderId = orderId;
	}

	public String getChargeType() {
		return mChargeType;
	}

	public void setChargeType(String chargeType) {
		mChargeType = chargeType;
	}

	public String getVirtualCoinUnit() {
		return mVirtualCoinUnit;
	}

	public void setVirtualCoinUnit(String virtualCoinUnit) {
		mVirtualCoinUnit = virtualCoinUnit;
	}

	public String getVirtualCoin() {
		return mVirtualCoin;
	}

	public void setVirtualCoin(String virtualCoin) {
		mVirtualCoin = virtualCoin;
	}
}
