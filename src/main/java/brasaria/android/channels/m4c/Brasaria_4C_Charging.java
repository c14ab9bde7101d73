/*
 * Connects a game's payment, lifecycle and reissue requests to a third-party channel class that is
 * loaded by reflection, and works out which payment methods can be offered from an offline fee
 * table. Analysis_ChargrInfo fills the method flags, the unit map and the method count, and Pay
 * reads them to show a chooser or start one method directly. Before a WeChat or other payment
 * starts, reSubmittedOrder looks for a saved unexpired order for the same item and asks the
 * billing server whether it was already paid. A static Handler then turns the result into a
 * success report or a real pay_3rd call. Orders are kept in private files named
 * "0-brasaria-<orderId>" and in two SharedPreferences stores.
 */
package brasaria.android.channels.m4c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.channels.Info.Brasaria_Channels_Application;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_OfflineManager;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Every call into the third-party SDK goes through static methods found by name on
 * Brasaria_4C_3rd, so each one fails on its own and is only logged.
 */
public class Brasaria_4C_Charging extends Brasaria_Base_Charging
{
	/**
	 * Message codes for mHandler: a server-confirmed earlier payment (1000), or no usable earlier
	 * order so a new payment must start (1001).
	 */
	private static final int mQueryOrderSuccess = 1000;
	private static final int mQueryOrderFail = 1001;
	
	/**
	 * Collects {orderId, propId} objects for orders the server confirms as paid during a
	 * game-requested reissue; QuerySSID appends to it from the worker thread.
	 */
	private JSONArray mReSubmitArray;
	/**
	 * Payment short-name keys returned by the third-party init; null if that init failed or never
	 * ran, which leaves charge analysis with nothing to match.
	 */
	private String[] shortNameKey;
	private boolean useSMS;
	private boolean useOther;
	private boolean useWeChat;
	private int mPayType = 0;
	/**
	 * Counts each short-name key that matched a charge unit, so two keys that both look like
	 * WeChat give 2 and make Pay show the chooser.
	 */
	private int mPayTypeCount;
	private static final int PayType_cum = 2;// 联通短信
	private static final int PayType_ctm = 3;// 电信短信
	private static final int PayType_jscmcc = 4;// 移动基地短信

	/**
	 * Last charge unit id read during analysis; the per-method ids are kept in mChargeunitIdMap.
	 */
	private static String chargeunitId;
	/**
	 * Static because pay_3rd and mHandler are static; it must be set from mChargeunitIdMap before
	 * reSubmittedOrder, or a stale or null id goes to StartPay.
	 */
	private static String m3rd_chargeunitId;
	/**
	 * Keys are only "weixin" and "other"; a later matching key of the same kind overwrites the
	 * earlier id.
	 */
	private static HashMap<String, String> mChargeunitIdMap;
	
	/**
	 * Set to false only by the no-SIM analysis path; Pay then refuses with a toast instead of
	 * starting any method.
	 */
	private boolean enable_pay = true;
	
	/**
	 * Called once at startup; in 3rd mode it only gathers the pay-type keys and sends no init
	 * callback itself, while the plain mode reports success at once.
	 */
	public void Init()
	{
		try
		{
			// 先给予默认值
			enable_pay = true;
			
			if(Brasaria_Channels_Application.is3rd)
			{
				// channelInit catches its own errors and returns null, so a failing third-party
				// init shows up later as empty pay types rather than as InitFail here.
				shortNameKey = channelInit(Brasaria_Entry_Model.mActivity);
			}
			else
			{
				Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
			}
		}
		catch (Exception e) 
		{
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(0);
			Logs.e("info", "3rd sdk init fail, e == " + e);
		}
	}
	
	/**
	 * Reflectively calls the static channelInit(Activity) of the third-party class and returns its
	 * String[]; null on any reflection or invocation failure.
	 */
	private String[] channelInit(Activity act)
	{
		String[] payTypes = null;
		try
		{
			Logs.i("msg","channelInit");
			
			Class cls = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
			Method channel_init = cls.getDeclaredMethod("channelInit", Activity.class);
			payTypes = (String[])channel_init.invoke(null, act);
		}
		catch(Exception e)
		{
			Logs.e("msg", "channelInit is error, e == "+e);
		}
		return payTypes;
	}

	/**
	 * Always returns true, so the caller treats the request as handled; success or failure is
	 * reported later through Brasaria_Statics callbacks.
	 */
	public boolean Pay() 
	{
		// 是否支持支付请求
		if(!enable_pay)
		{
			Brasaria_Toast.makeText_ex("该支付暂时无法使用，请检查手机卡状态或切换支付方式。", Toast.LENGTH_LONG);
			Brasaria_Statics.PaymentFail(102);
			return true;
		}
		
		Logs.i("msg", "4c pay, mPayTypeCount == "+mPayTypeCount+", useWeChat == "+useWeChat
				+", useOther == "+useOther+", useSMS == "+useSMS);
		
		if(mPayTypeCount > 1) // 2种以上支付
		{
			// 弹框进行选择
			String productname = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
			// The price string is in the smallest currency unit; for example "600" parses to 600,
			// divided by 100 gives 6.0, shown as "6.0元".
			float productprice = Float.parseFloat(Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice())/100;
			
			Brasaria_4C_ChoosePay choose = new Brasaria_4C_ChoosePay
					(Brasaria_Entry_Model.mActivity, useSMS, useOther, useWeChat, productname, productprice+"元",
					new Brasaria_4C_ChoosePay.OnTipClickListener()
			{
				// Back key on the chooser counts as a cancelled payment.
				public void onKeyBack()
				{
					Brasaria_Statics.PaymentFail(102);
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, 
							Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_pay_cancel"), Toast.LENGTH_SHORT);
				}
				public void onClickWechat() 
				{
					// WeChat and other payments both go through the earlier-order check before
					// StartPay is reached.
					m3rd_chargeunitId = mChargeunitIdMap.get("weixin");
					reSubmittedOrder();
				}
				public void onClickSMS() 
				{
					pay_sms();
				}
				public void onClickOther() 
				{
					m3rd_chargeunitId = mChargeunitIdMap.get("other");
					reSubmittedOrder();
				}
			});
			choose.show();
		}
		else // 1种支付，根据项目的支付方式分别执行
		{
			// Single-method path: WeChat wins over other, and other over SMS, if more than one
			// flag is set while the count is 1 or less.
			if(useWeChat)
			{
				m3rd_chargeunitId = mChargeunitIdMap.get("weixin");
				reSubmittedOrder();
			}
			else if(useOther)
			{
				m3rd_chargeunitId = mChargeunitIdMap.get("other");
				reSubmittedOrder();
			}
			else if(useSMS)
			{
				pay_sms();
			}
		}
		return true;
	}
	
	/**
	 * Dispatches on mPayType; each case shows a simulated-SMS toast and reports failure 102, and a
	 * value matching no case does nothing.
	 */
	private void pay_sms()
	{
		try 
		{
			// 调用短信支付的方法

			switch (mPayType) 
			{
			case PayType_cum:
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, "模拟调用联通短信", Toast.LENGTH_SHORT);
				Brasaria_Statics.PaymentFail(102);
				break;
			case PayType_ctm:
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, "模拟调用电信短信", Toast.LENGTH_SHORT);
				Brasaria_Statics.PaymentFail(102);
				break;
			case PayType_jscmcc:
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, "模拟调用移动基地短信", Toast.LENGTH_SHORT);
				Brasaria_Statics.PaymentFail(102);
				break;
			}
		} 
		catch (Exception e) 
		{
			Logs.e("info", "3rd Pay is error, e == " + e);
			Brasaria_Statics.PaymentFail(102);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, 
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_pay_fail"), Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Static so mHandler can start the real payment after the order check; passes
	 * m3rd_chargeunitId to the SDK's static StartPay(String).
	 */
	private static void pay_3rd()
	{
		try
		{
			Logs.i("msg", "pay_3rd");
			
			// 调用支付接口
			Class cls = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
			Method channel_startPay = cls.getDeclaredMethod("StartPay", String.class);
			channel_startPay.invoke(null, m3rd_chargeunitId);
		}
		catch(Exception e)
		{
			// Any reflection failure, including a missing third-party class, counts as payment
			// failure 102 with a toast.
			Brasaria_Statics.PaymentFail(102);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, 
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_pay_fail"), Toast.LENGTH_SHORT);
			Logs.e("msg", "pay_3rd is error, e == "+e);
		}
	}

	public boolean Login() 
	{
		return false;
	}

	public void SwitchAccount() 
	{
	}

	public void Goto_UserCenter() 
	{
	}

	public void logout() 
	{
	}
	
	/**
	 * Wraps the v3 analysis so that a disabled-payment result still returns true; Pay is then
	 * reached and shows the "cannot pay" toast instead of the caller failing silently.
	 */
	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) 
	{
		enable_pay = true;// 默认是给予支付能力的
		boolean result = Analysis_ChargrInfo_v3(data);
		
		Logs.i("msg", "enable_pay == "+enable_pay+", result == "+result);
		
		// 不给予支付能力时仍返回true，由Pay提示无法支付
		if(!enable_pay && !result)
		{
			result = true;
		}
		return result;
	}
	
	/**
	 * Resets all method state, then fills it only in offline mode (data == null); any non-null
	 * data falls through to false with the flags cleared.
	 */
	private boolean Analysis_ChargrInfo_v3(JSONObject data)
	{
		chargeunitId = null;
		useSMS = false;
		useOther = false;
		useWeChat = false;
		mPayTypeCount = 0;
		mChargeunitIdMap = new HashMap<String, String>();
		
		if (data == null)// 离线
		{
			Logs.i("info", "offine analysis");
			// Offline table layout: price string -> short-name key -> propId -> chargeUnit; an
			// empty table or missing price yields false without disabling payment.
			if (Brasaria_OfflineManager.getInstance().mMap.size() > 0) 
			{
				HashMap<String, Object> map_payShortNames = (HashMap<String, Object>) Brasaria_OfflineManager
						.getInstance().mMap.get(Brasaria_Entry_Model
								.getInstance().mChargeInfo.getCurrencyPrice());
				if (map_payShortNames == null) 
				{
					Logs.i("info", "price is not found in offline_fee.cfg");
				}
				else
				{
					HashMap<String, Object> map_chargeUnits = null;
					Brasaria_OfflineManager.chargeUnit mchargeUnit;
					
					// 1、首先判断是否有Simcard
					if(!isCanUseSim(Brasaria_Entry_Model.mActivity))
					{
						// 到这里是由于没有sim卡，开始依据其他组合支付进行计费点分析
						Logs.i("msg", "simcard is not ready, use other pay...");
						if (null != shortNameKey)
						{
							for (int i = 0; i < shortNameKey.length; i++)
							{
								Logs.i("msg", "shortNameKey == " + shortNameKey[i]);
								
								map_chargeUnits = (HashMap<String, Object>) map_payShortNames
										.get(shortNameKey[i]);
								if (map_chargeUnits != null)
								{
									mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits
											.get(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
									if (mchargeUnit != null)
									{
										try 
										{
											chargeunitId = mchargeUnit.chargeunitId.trim();
											
											// 微信、其他
											if (shortNameKey[i].contains("_wx") || shortNameKey[i].contains("weixin"))
											{
												// 微信支付
												mChargeunitIdMap.put("weixin", chargeunitId);
												useWeChat = true;
												mPayTypeCount++;
											}
											else
											{
												mChargeunitIdMap.put("other", chargeunitId);
												useOther = true;
												mPayTypeCount++;
											}
												
										}
										catch (Exception e) 
										{
											e.printStackTrace();
										}
									}
								}
							}
							
							// Returning false here, together with enable_pay false, lets
							// Analysis_ChargrInfo turn the result into true so that Pay can
							// explain the refusal.
							if(useWeChat || useOther)
							{
								return true;
							}
							else
							{
								enable_pay = false;
								return false;
							}
						} 
						else 
						{
							// 投放没有任何支付方式的配置
							enable_pay = false;
							return false;
						}
					}
					else// 有sim卡
					{
						if (null != shortNameKey)
						{
							for (int i = 0; i < shortNameKey.length; i++)
							{
								map_chargeUnits = (HashMap<String, Object>) map_payShortNames
										.get(shortNameKey[i]);
								if (map_chargeUnits != null)
								{
									mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits
											.get(Brasaria_Entry_Model
											.getInstance().mChargeInfo.getPropId());
									if (mchargeUnit != null)
									{
										try 
										{
											chargeunitId = mchargeUnit.chargeunitId.trim();
											
											// 微信、其他
											if (shortNameKey[i].contains("_wx") || shortNameKey[i].contains("weixin"))
											{
												// 微信支付
												mChargeunitIdMap.put("weixin", chargeunitId);
												useWeChat = true;
												mPayTypeCount++;
											}
											else
											{
												mChargeunitIdMap.put("other", chargeunitId);
												useOther = true;
												mPayTypeCount++;
											}
												
										}
										catch (Exception e) 
										{
											e.printStackTrace();
										}
									}
								}
							}
							
							// useSMS is reset to false at the start of this method and is not set
							// in either loop, so the result here depends on the WeChat and other
							// flags.
							if(useSMS || useOther || useWeChat)
							{
								return true;
							}
							else
							{
								return false;
							}
						} 
						else 
						{
							// 投放没有任何支付方式的配置
							return false;
						}
					}
				}
			}
		}
		return false;
	}

	public String GetEnableInterface() 
	{
		return Brasaria_Statics.GetEnableInterface(false, false, false);
	}

	public void ShowFloatFrame()
	{
	}

	public void CloseFloatFrame()
	{
	}
	
	/**
	 * The lifecycle methods below only forward the host Activity to the matching static method of
	 * the third-party class in 3rd mode, and log failures.
	 */
	public void onStart() 
	{
		if(Brasaria_Channels_Application.is3rd)
		{
			try
			{
				Logs.i("msg", "onStart");
				
				Class cls = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
				Method channel_onStart = cls.getDeclaredMethod("onStart", Activity.class);
				channel_onStart.invoke(null, Brasaria_Entry_Model.mActivity);
			}
			catch(Exception e)
			{
				Logs.e("msg", "onStart is error, e == "+e);
			}
		}
	}

	public void onResume() 
	{
		if(Brasaria_Channels_Application.is3rd)
		{
			try
			{
				Logs.i("msg", "onResume");
				
				Class cls = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
				Method channel_onResume = cls.getDeclaredMethod("onResume", Activity.class);
				channel_onResume.invoke(null, Brasaria_Entry_Model.mActivity);
			}
			catch(Exception e)
			{
				Logs.e("msg", "onResume is error, e == "+e);
			}
		}
		
	}

	public void onPause() 
	{
		if(Brasaria_Channels_Application.is3rd)
		{
			try
			{
				Logs.i("msg", "onPause");
				
				Class cls = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
				Method channel_onPause = cls.getDeclaredMethod("onPause", Activity.class);
				channel_onPause.invoke(null, Brasaria_Entry_Model.mActivity);
			}
			catch(Exception e)
			{
				Logs.e("msg", "onPause is error, e == "+e);
			}
		}
	}

	public void onStop() 
	{
		if(Brasaria_Channels_Application.is3rd)
		{
			try
			{
				Logs.i("msg", "onStop");
				
				Class cls = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
				Method channel_onStop = cls.getDeclaredMethod("onStop", Activity.class);
				channel_onStop.invoke(null, Brasaria_Entry_Model.mActivity);
			}
			catch(Exception e)
			{
				Logs.e("msg", "onStop is error, e == "+e);
			}
		}
	}

	public void onRestart() 
	{
		if(Brasaria_Channels_Application.is3rd)
		{
			try
			{
				Logs.i("msg", "onRestart");
				
				Class cls = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
				Method channel_onRestart = cls.getDeclaredMethod("onRestart", Activity.class);
				channel_onRestart.invoke(null, Brasaria_Entry_Model.mActivity);
			}
			catch(Exception e)
			{
				Logs.e("msg", "onRestart is error, e == "+e);
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) 
	{
		if(Brasaria_Channels_Application.is3rd)
		{
			try
			{
				Logs.i("msg", "onConfigurationChanged");
				
				Class cls = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
				Method channel_onConfigurationChanged = cls.getDeclaredMethod
						("onConfigurationChanged", Activity.class, Configuration.class);
				channel_onConfigurationChanged.invoke(null, Brasaria_Entry_Model.mActivity, newConfig);
			}
			catch(Exception e)
			{
				Logs.e("msg", "onConfigurationChanged is error, e == "+e);
			}
		}
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) 
	{
		if(Brasaria_Channels_Application.is3rd)
		{
			try
			{
				Logs.i("msg", "onActivityResultBrasariaPay");
				
				Class cls = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
				Method channel_onActivityResultBrasariaPay = cls.getDeclaredMethod
						("onActivityResultBrasariaPay", Activity.class, int.class, int.class, Intent.class);
				channel_onActivityResultBrasariaPay.invoke(null, Brasaria_Entry_Model.mActivity, 
						requestCode, resultCode, data);
			}
			catch(Exception e)
			{
				Logs.e("msg", "onActivityResultBrasariaPay is error, e == "+e);
			}
		}
	}

	/**
	 * Forwards to the SDK method named onDestroy, not Destroyed.
	 */
	public void Destroyed() 
	{
		if(Brasaria_Channels_Application.is3rd)
		{
			try
			{
				Logs.i("msg", "Destroyed");
				
				Class cls = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
				Method channel_Destroyed = cls.getDeclaredMethod("onDestroy", Activity.class);
				channel_Destroyed.invoke(null, Brasaria_Entry_Model.mActivity);
			}
			catch(Exception e)
			{
				Logs.e("msg", "Destroyed is error, e == "+e);
			}
		}
	}
	
	/**
	 * Always returns true; the local exit dialog is shown when the SDK's Exit returns false,
	 * throws, or 3rd mode is off.
	 */
	public boolean Exit()
	{		
		
		if(Brasaria_Channels_Application.is3rd)
		{
			try
			{
				Logs.i("msg", "Exit");
				
				Class cls = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
				Method channel_Exit = cls.getDeclaredMethod("Exit", Activity.class);
				// A null return from the SDK would fail to unbox and land in the catch, which also
				// shows the local dialog.
				boolean exitShown = (Boolean)channel_Exit.invoke(null, Brasaria_Entry_Model.mActivity);
				
				if(!exitShown)
				{
					new Brasaria_4C_Exit(Brasaria_Entry_Model.mActivity, 0).show();
				}
			}
			catch(Exception e)
			{
				Logs.e("msg", "Exit is error, e == "+e);
				new Brasaria_4C_Exit(Brasaria_Entry_Model.mActivity, 0).show();
			}
		}
		else
		{
			new Brasaria_4C_Exit(Brasaria_Entry_Model.mActivity, 0).show();
		}
		return true;
	}
	
	/**
	 * Writes the current order as key=value lines to a private file; reSubmittedOrder and
	 * reSubmittedOrderForGame read it back with Properties.
	 */
	public static void saveOrderId()
	{
		 try 
		 {
			 String orderid = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
			 String propname;
			 
			 // The count is put in front of the name unless it is exactly "1"; count "10" with
			 // name "金币" is stored as "10金币".
			 if("1".equals(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount()))
			 {
				 propname = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
			 }
			 else
			 {
				 propname = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount()+
							Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
			 }
			 
			 StringBuffer sb = new StringBuffer();
			 sb.append("propId="+ Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId()+"\r\n");
			 sb.append("propName="+ propname+"\r\n");
			 sb.append("propPrice="+ Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice()+"\r\n");
			 sb.append("propCount="+ Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount()+"\r\n");
			 // Save time in milliseconds since the epoch; readers delete files older than 72
			 // hours, measured from this value.
			 sb.append("time="+ System.currentTimeMillis()+"\r\n");
			 
			 Logs.i("msg", "saveOrderId, [" + orderid + "]\r\n["+ sb.toString() + "]");
			 FileOutputStream fos = 
				 Brasaria_Entry_Model.mActivity.openFileOutput("0-brasaria-" + orderid, Context.MODE_PRIVATE);
			 DataOutputStream dos = new DataOutputStream(fos);
			 // getBytes uses the platform default charset (UTF-8 on Android); getPropertyString
			 // depends on that to decode the name.
			 dos.write(sb.toString().getBytes());
			 dos.close();
			 fos.close();
		 } 
		 catch (Exception e) 
		 {
			 Logs.e("info", "SaveDataToPhone is err , e == " + e);
		 }
	}

	/**
	 * Removes the order file; a missing file just logs false.
	 */
	public static void deleteOrderId(String orderid) 
	{
		try 
		{
			boolean deleted = Brasaria_Entry_Model.mActivity.deleteFile("0-brasaria-" + orderid);
			Logs.i("msg", "delete[" + orderid + "] = " + deleted);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs before a WeChat or other payment; the file scan and the network query run on a worker
	 * thread, and every outcome ends in one message to mHandler, which hides the loading dialog.
	 */
	private void reSubmittedOrder()
	{
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "支付准备中...", false);// 开始联网查询状态
		new Thread(new Runnable() 
		{
			public void run()
			{				
				try
				{
					boolean isquery = false; // 表示在订单文件中是否存在有效的订单
					File[] files = getOrderIdFiles();
					if(files != null && files.length > 0)
					{
						// 存在文件，开始遍历判断是否有与当前订单计费点一致的订单号
						for(File f : files)
						{
							String filename = f.getName();
							// 判断文件前缀
							if(filename.contains("0-brasaria-"))
							{
								String orderId = filename.substring(11);
								Logs.i("msg", "reSubmittedOrder, orderId == " + orderId);
								
								// 读取文件信息
								FileInputStream fis = new FileInputStream(f);
								Properties props = new Properties();
								props.load(fis);
								
								// These static fields hold the file being checked; QuerySSID reads
								// them to log a success, so they must be set before it is called.
								mPropId = getPropertyString(props, "propId");
								mPropName = getPropertyString(props, "propName");
								mPropPrice = getPropertyString(props, "propPrice");
								mPropCount = getPropertyString(props, "propCount");
								String time = getPropertyString(props, "time");
								
								Logs.i("msg", "reSubmittedOrder, mPropId == "+mPropId+", mPropName == "+mPropName+
										", mPropPrice == "+mPropPrice+", mPropCount == "+mPropCount+", time == "+time);
								
								// 判断是否为3天前的
								long t = Long.parseLong(time);
								boolean isdelete = false;
								// 72*60*60*1000 = 259,200,000 ms, which fits in an int; older
								// files are deleted and cannot count as a match.
								if(System.currentTimeMillis() - t > 72*60*60*1000)
								{
									Logs.i("msg", "["+orderId+"] is timeout, delete it...");
									deleteOrderId(orderId);
									isdelete = true;
								}
								
								// 判断是否当前订单计费点一致
								if(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId().equals(mPropId) && !isdelete)
								{
									// 存在相同计费点且未超过72小时的订单号，联网查询订单状态
									isquery = true;
									QuerySSID(orderId, false);
									break;
								}
							}
						}
						// No matching order means a new payment, which the handler starts through
						// pay_3rd.
						if(!isquery) // 没有满足当前计费点而且在72小时内的订单
						{
							// 直接进行计费请求
							Logs.i("msg", "it has not orderfiles in datafiles...");
							
							mHandler.sendEmptyMessage(mQueryOrderFail);
						}
					}
					else
					{
						// 说明没有任何订单文件存在，进行当前订单的计费请求
						Logs.i("msg", "it has not files in datafiles...");
						
						mHandler.sendEmptyMessage(mQueryOrderFail);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mHandler.sendEmptyMessage(mQueryOrderFail);
				}
			}
		}).start();
	}
	
	/**
	 * Handles the game's "ReissueOrder" request on a worker thread; it queries every unexpired
	 * order file, then reports confirmed orders through the spreads callback with code 10000, and
	 * never uses mHandler.
	 */
	private void reSubmittedOrderForGame()
	{
		new Thread(new Runnable() 
		{
			public void run()
			{
				try
				{
					mReSubmitArray = new JSONArray();
					
					File[] files = getOrderIdFiles();
					if(files != null && files.length > 0)
					{
						// 存在文件，开始遍历查询所有未超时的订单
						for(File f : files)
						{
							String filename = f.getName();
							// 判断文件前缀
							if(filename.contains("0-brasaria-"))
							{
								String orderId = filename.substring(11);
								Logs.i("msg", "reSubmittedOrder, orderId == " + orderId);
								
								// 读取文件信息
								FileInputStream fis = new FileInputStream(f);
								Properties props = new Properties();
								props.load(fis);
								
								mPropId = getPropertyString(props, "propId");
								mPropName = getPropertyString(props, "propName");
								mPropPrice = getPropertyString(props, "propPrice");
								mPropCount = getPropertyString(props, "propCount");
								String time = getPropertyString(props, "time");
								
								Logs.i("msg", "reSubmittedOrder, mPropId == "+mPropId+", mPropName == "+mPropName+
										", mPropPrice == "+mPropPrice+", mPropCount == "+mPropCount+", time == "+time);
								
								// 判断是否为3天前的
								long t = Long.parseLong(time);
								if(System.currentTimeMillis() - t > 72*60*60*1000)
								{
									Logs.i("msg", "["+orderId+"] is timeout, delete it...");
									deleteOrderId(orderId);
								}
								else
								{
									// In game mode QuerySSID adds confirmed orders to
									// mReSubmitArray and posts no handler messages, so the loop
									// keeps going over all files.
									QuerySSID(orderId, true);
								}
							}
						}
						
						// 补发
						if(mReSubmitArray.length() > 0)
						{
							if(Brasaria_Statics.mSpreadsCallBack != null)
							{
								String[] s = new String[1];
								s[0] = mReSubmitArray.toString();
								// The callback gets a single string holding a JSON array such as
								// [{"orderId":"A1","propId":"P1"}].
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(10000, s);
							}
						}
						else
						{
							Logs.i("msg", "无订单需要补发...");
						}
					}
					else
					{
						Logs.e("msg", "no need re order zq...");
					}
					
					// 获取其他渠道是否也有订单，有则进行补发请求
					String order_id = Brasaria_4C_Charging.getOrderId(Brasaria_Entry_Model.mActivity);
					if (!Brasaria_Statics.IsNull(order_id))
					{
						String propinfo = Brasaria_4C_Charging.getPropInfo(Brasaria_Entry_Model.mActivity, order_id);
						// split takes a regex, so the pipe is escaped; the stored value must hold
						// four parts propId|name|price|count, or indexing throws and the outer
						// catch only logs.
						String[] s = propinfo.split("\\|");
						String _propId = s[0];
						String _propName = s[1];
						String _propPrice = s[2];
						String _propCount = s[3];
								
						JSONObject j = new JSONObject();
						j.put("orderId", order_id);
						j.put("propId", _propId);

						// The array is replaced, so this callback carries only this one order,
						// separate from the file-based batch sent above.
						mReSubmitArray = new JSONArray().put(j);
						if(Brasaria_Statics.mSpreadsCallBack != null)
						{
							String[] ss = new String[1];
							ss[0] = mReSubmitArray.toString();
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(10000, ss);

							// 清除已保存的订单号
							saveOrderId(Brasaria_Entry_Model.mActivity, "");
							// 支付成功信息新增
							
							int price = Integer.parseInt(_propPrice);
							
							sendPaymentSuccessLog(order_id, _propId, _propName, price, _propCount);
						}
					}
					else
					{
						Logs.e("msg", "no need re order other channel...");
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Logs.i("msg", "reSubmittedOrderForGame is error, e == "+e);
				}
			}
		}).start();
	}
	
	// 联网查询订单支付状态，成功则进行补发
	private void QuerySSID(String orderid, boolean isgame)
	{
		JSONObject jsonStr = new JSONObject();
		JSONObject commonObject = new JSONObject();
		JSONObject optionsObject = new JSONObject();
		try 
		{
			commonObject.put("interfaceId", "0003");
			// pCode is the plain concatenation of the four init fields with no separator, for
			// example "12"+"34"+"5"+"6" gives "123456".
			String pCode = "" + Brasaria_Entry_Model.getInstance().localInitData.serviceId +
					Brasaria_Entry_Model.getInstance().localInitData.channelId +
					Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId +
					Brasaria_Entry_Model.getInstance().localInitData.localeId;
			commonObject.put("pCode", isStringNull(pCode));
			commonObject.put("netSource", "1");
			
			optionsObject.put("orderId", isStringNull(orderid));
			jsonStr.put("common", commonObject);
			jsonStr.put("options", optionsObject);
			Logs.i("msg", "query jsonstr == "+jsonStr.toString());
			
			// Falls back to the configured initBillingUrl when the network init has no billing
			// URL.
			String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url();
			if(url == null)
			{
				url = Brasaria_Statics.get_cfg_value("initBillingUrl");
			}
			String queryUrl = url + "/webOffical/main.do";// 上网计费接口
			// The request JSON is DES-encrypted with the shared secret key and sent as jsonStr
			// with the dk parameter; the response is decrypted with the same key.
			String response = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(queryUrl, 
					"jsonStr="+DK_CreateSecret.EncryptByDESFromStringKey(jsonStr.toString(), Brasaria_Statics.SecretKey)
					+"&dk="+Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
			
			if (response != null) 
			{
				String result = DK_CreateSecret.DecryptByDESFromStringKey(response, Brasaria_Statics.SecretKey);
				Logs.i("msg", "result == " + result);
				
				JSONObject res = new JSONObject(result);
				JSONObject common = res.getJSONObject("common");
				int status = common.getInt("status");
				int reset = common.getInt("reset");
				
				JSONObject options = res.getJSONObject("options");
				int payCode = options.getInt("payCode");

				// Paid only when status is 0, reset is 21000 and payCode is 1; a missing field
				// throws and is treated as failure.
				if(status == 0 && reset == 21000 && payCode == 1)
				{
					// 成功了，删除该订单信息
					deleteOrderId(orderid);
					
					if(isgame)
					{
						JSONObject j = new JSONObject();
						j.put("orderId", orderid);
						j.put("propId", mPropId);

						mReSubmitArray.put(j);
						// mPropPrice comes from the file's propPrice, an integer string in the
						// smallest unit; a non-numeric value throws and, outside game mode, posts
						// a failure.
						int price = Integer.parseInt(mPropPrice);
						// 支付成功信息新增
						sendPaymentSuccessLog(orderid, mPropId, mPropName, price, mPropCount);
					}
					else
					{
						// 支付成功信息新增
						int price = Integer.parseInt(mPropPrice);
						sendPaymentSuccessLog(orderid, mPropId, mPropName, price, mPropCount);
						mHandler.sendEmptyMessage(mQueryOrderSuccess);
					}
				}
				else// 失败了
				{
					// Outside game mode every failure posts mQueryOrderFail, which starts a new
					// payment; in game mode failures are silent.
					if(!isgame)
					{
						mHandler.sendEmptyMessage(mQueryOrderFail);
					}
				}
			}
			else// 失败了
			{
				if(!isgame)
				{
					mHandler.sendEmptyMessage(mQueryOrderFail);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			if(!isgame)
			{
				mHandler.sendEmptyMessage(mQueryOrderFail);
			}
		}	
	}
	
	/**
	 * Maps null to the empty string so the JSON request always carries the field.
	 */
	private String isStringNull(String arg) 
	{
		return arg == null ? "" : arg;
	}
	
	/**
	 * Properties.load(InputStream) reads bytes as ISO-8859-1; re-encoding to those bytes and
	 * decoding as UTF-8 restores text saved as UTF-8, e.g. a Chinese prop name.
	 */
	private String getPropertyString(Properties props, String key)
	{
		String value = props.getProperty(key);
		try 
		{
			// A missing key leaves value null; the exception is caught and null is returned.
			value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Lists every file in the app's private files dir; callers filter by the "0-brasaria-" prefix.
	 * Returns null if the dir is missing or listing fails.
	 */
	private File[] getOrderIdFiles()
	{
		try
		{
			// 先验证本地是否有同计费点的订单号
			File dir = Brasaria_Entry_Model.mActivity.getFilesDir();
			if(dir.exists())
			{
				return dir.listFiles();
			}
		}
		catch(Exception e)
		{
			Logs.e("msg", "getOrderIdFiles is error, e == "+e);
		}
		return null;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that first initializes this class,
	 * so messages sent from the worker threads are handled there.
	 */
	private static Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			// The loading dialog from reSubmittedOrder is hidden for both outcomes before acting.
			Brasaria_Loading.stop_Loading();
			
			switch(msg.what)
			{
			case mQueryOrderSuccess:
				// A server-confirmed earlier payment is reported as success, so the player is not
				// charged again.
				Brasaria_Toast.makeText_ex("即将补发之前成功订单，请查收！本次无需再进行支付！", Toast.LENGTH_LONG);
				Brasaria_Statics.PaymentSuccess();
				break;
			case mQueryOrderFail:
				// No usable earlier order, or the check failed: start the real third-party payment
				// with m3rd_chargeunitId.
				pay_3rd();
				break;
			}
		}
	};
	
	/**
	 * Shared by the order-scanning threads and QuerySSID; the last file read sets them.
	 */
	static String mPropId;
	static String mPropName;
	static String mPropPrice;
	static String mPropCount;
	
	/**
	 * True only when the SIM state is READY; any error, such as a missing telephony service,
	 * leaves it false.
	 */
	public boolean isCanUseSim(Context con) 
	{
		boolean flag = false;
		try
		{
			TelephonyManager mgr = (TelephonyManager) con
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (TelephonyManager.SIM_STATE_READY == mgr.getSimState()) 
			{
				flag = true;
			} 
			else 
			{
				flag = false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Sends a payment-success statistics event; role and VIP levels default to 1 when missing or
	 * not numeric.
	 */
	public static void sendPaymentSuccessLog(String orderId,String propId,String propName,int propPrice,String propCount)
	{
		HashMap<String, Object> logValue = new HashMap<String, Object>();
		// roleLv
		int roleLv = 1;
		try
		{
			if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv()))
			{
				roleLv = Integer.parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
			}
		}
		catch(NumberFormatException e)
		{
			e.printStackTrace();
		}
		// roleVipLv
		int roleVipLv = 1;
		try
		{
			if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv()))
			{
				roleVipLv = Integer.parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
			}
		}
		catch(NumberFormatException e)
		{
			e.printStackTrace();
		}
		logValue.put("orderNo", orderId);
		logValue.put("roleLevel", roleLv);
		logValue.put("roleVipLevel", roleVipLv);
		logValue.put("currencyType", "1");
		// propPrice is passed as given, in the same units as the stored price string.
		logValue.put("currencyAmount", propPrice);
		logValue.put("itemId", propId);
		logValue.put("itemName", propName);
		logValue.put("itemCount", propCount);
		// Sent with event id "16" and type "role-notice-item".
		Brasaria_Statistics_Entry.getInstance()
					.sendGameInfoLog("16",
									"role-notice-item",
									logValue);
	}

	/**
	 * Handles the local commands first; anything else goes to the SDK only in 3rd mode. Always
	 * returns "OK"; data must not be empty, since data[0] is read.
	 */
	@Override
	public String Channel_Spreads(String... data) 
	{
		if("ReissueOrder".equals(data[0]))
		{
			reSubmittedOrderForGame();
		}
		else if("GetIdCardInfo".equals(data[0]))
		{
			getIdCardInfo();
		}
		else if("login".equals(data[0]))
		{
			login();
		}
		else if(Brasaria_Channels_Application.is3rd)
		{
			try
			{
				Class cls = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
				// Two forwards in a row: a static method taking the Activity and the first string,
				// then an instance method on a new instance taking the whole array; if the first
				// throws, the second is skipped.
				cls.getDeclaredMethod("Channel_Spreads", Activity.class, String.class).invoke(null, Brasaria_Entry_Model.mActivity, data[0]);
				cls.getDeclaredMethod("Channel_Spreads", String[].class).invoke(cls.newInstance(), (Object) data);
			}
			catch(Exception e)
			{
				Logs.e("msg", "Channel_Spreads is error, e == "+e);
			}
		}
		return "OK";
	}

	/**
	 * Starts the SDK's login_3rd when asked through Channel_Spreads("login"); does nothing outside
	 * 3rd mode.
	 */
	private void login() 
	{
		if(Brasaria_Channels_Application.is3rd)
		{
			try
			{
				Logs.i("msg", "3rd login");
				
				Class cls = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
				Method channel_login = cls.getDeclaredMethod("login_3rd", Activity.class);
				channel_login.invoke(null, Brasaria_Entry_Model.mActivity);
			}
			catch(Exception e)
			{
				Logs.e("msg", "3rd login is error, e == "+e);
			}
		}
	}

	private void getIdCardInfo() 
	{
		if(Brasaria_Channels_Application.is3rd)
		{
			try
			{
				Logs.i("msg", "getIdCardInfo");
				
				Class cls = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
				Method channel_getIdCardInfo = cls.getDeclaredMethod("getIdCardInfo", Activity.class);
				channel_getIdCardInfo.invoke(null, Brasaria_Entry_Model.mActivity);
			}
			catch(Exception e)
			{
				Logs.e("msg", "getIdCardInfo is error, e == "+e);
			}
		}
	}
	
	/**
	 * Stores the item details under the order id in "orderFile" as "propid|name|price|count";
	 * reSubmittedOrderForGame splits on the pipe, so values must not contain one.
	 */
	public static void saveOrder(Activity act, String orderid, String propid, 
			String propname, String propprice, String propcount)
	{
		Logs.i("msg", "saveOrder orderid == "+orderid+", propid == "+propid+
				", propname == "+propname+", propprice == "+propprice+
				", propcount == "+propcount);
		
		SharedPreferences sp = act.getSharedPreferences("orderFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(orderid, propid+"|"+propname+"|"+propprice+"|"+propcount);
		// commit writes synchronously, so the data is on disk before the caller goes on.
		editor.commit();
	}
	
	/**
	 * Returns "" when no entry exists for the order id.
	 */
	public static String getPropInfo(Context act, String orderid)
	{
		SharedPreferences sp = act.getSharedPreferences("orderFile", Context.MODE_PRIVATE);
		String propinfo = sp.getString(orderid, "");
		Log.i("msg", "getPropId propinfo == "+propinfo);
		return propinfo;
	}
	
	/**
	 * Keeps a single pending order id; a new call replaces the old one, and passing "" clears it.
	 */
	public static void saveOrderId(Context con, String orderid)
	{
		Logs.i("msg", "saveOrderId, orderid == "+orderid);
		
		SharedPreferences sp = con.getSharedPreferences("orderIdFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("orderid", orderid);
		editor.commit();
	}
	
	/**
	 * Returns "" when no id is saved, which Brasaria_Statics.IsNull is used to detect.
	 */
	public static String getOrderId(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("orderIdFile", Context.MODE_PRIVATE);
		String orderid = sp.getString("orderid", "");
		Log.i("msg", "getOrderId, orderid == "+orderid);
		return orderid;
	}
}
