/*
 * Runs a feedback dialog where the user picks a question category, writes a description, may
 * attach up to two screenshots and gives a phone number or email, then sends it all. onCreate
 * binds the views, reads the "contactFlag" manifest meta-data to choose which contact field
 * appears, and fills the category pop-up from the entry singleton's service item JSON. The submit
 * button runs submitQuestionQuest, which validates input and then calls toSubmitQuestion. That
 * method posts the question and, if screenshots are cached, uploads them under the ids the server
 * returns. The back key, the back view and the end of a submission each hide the dialog through
 * the entry singleton, clear the shared image cache and reload the web view with the URL given at
 * construction.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Serves as its own click listener and as the category pop-up's selection listener, so one
 * instance holds both the views and the values that get submitted.
 */
public class Brasaria_OpService_Question_Submit extends Dialog implements
		View.OnClickListener,
		Brasaria_OpService_Question_Abstract_Adapter.IOnItemSelectListener {

	/**
	 * Prefix put in front of this dialog's log messages.
	 */
	private static final String Log_Tag = "Quetion_Submit ==>";
	private Context mContext;
	private RelativeLayout mBackDialog, mQuestion_Type_Layout, mPhone_Layout,
			mEmail_Layout;
	private LinearLayout mContactLayout, mScreenshotLayout, mUpImageLayout1,
			mUpImageLayout2;
	private EditText mDescribeText, mPhoneText, mEmailText;
	private TextView mQuestionTypeView;
	private Button mUpdate_Image_btn, mSubmit_Quetion_btn;
	private Brasaria_OpService_Question_PopWindow mSpinerPopWindow;
	/**
	 * Filled in the same order by showSpinWindow, so index i in this list and in categoryIdList
	 * always names the same category; setQuestionType depends on that pairing.
	 */
	private List<String> nameList = new ArrayList<String>();
	private List<String> categoryIdList = new ArrayList<String>();
	private ImageView mUpImageIcon1, mUpImageIcon2, mDelImageView1,
			mDelImageView2;
	private String mQuestionType, mQuestionDescribe, mPhone, mEmail;
	private TextView mQuestionContactView;
	private Brasaria_OpService_FgManager mFgManeger;
	/**
	 * Value 0 shows the phone field, 1 shows the email field and 2 hides the contact section; it
	 * is read in onCreate and checked again at submit time to decide which field to validate.
	 */
	private int mContactFlag = 0;
	private String mQId; // 问题反馈成功获取返回的问题id(qid)
	private String mChildId; // 问题反馈成功获取返回的子问题id(childId)
	private String mIndex; // 问题反馈成功获取返回的我的问题查询的提问id(index)
	/**
	 * Handed to the entry's reloadWebView each time this dialog finishes.
	 */
	private String mReloadUrl;

	/**
	 * Keeps the context for resource lookups and toasts; views are only looked up later in
	 * onCreate.
	 */
	public Brasaria_OpService_Question_Submit(Context context, int theme,
			String ReloadUrl) {
		super(context, theme);
		this.mContext = context;
		mReloadUrl = ReloadUrl;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logs.i("info", Log_Tag + "onCreate");

		// Layouts and view ids are resolved by name through Brasaria_GetResId instead of R
		// constants, so renaming a resource means changing these strings too.
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_question", "layout"));

		setCanceledOnTouchOutside(true); //默认允许点击外部消失

		mBackDialog = (RelativeLayout) this.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_service_question_back", "id"));

		// Most controls are searched inside this container, while the describe, phone and email
		// edit texts are searched from the dialog root.
		View mView = this.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_binding_question", "id"));
		mQuestion_Type_Layout = (RelativeLayout) mView
				.findViewById(Brasaria_GetResId.GetId(mContext,
						"brasaria_question_type_layout", "id"));
		mUpdate_Image_btn = (Button) mView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_question_up_screenshot_btn", "id"));
		mSubmit_Quetion_btn = (Button) mView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_question_submit_btn", "id"));

		mQuestionTypeView = (TextView) mView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_question_type_text", "id"));

		/**************** 提交图片 ********************************/
		mUpImageLayout1 = (LinearLayout) mView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_question_upimage_layout1", "id"));
		mUpImageLayout2 = (LinearLayout) mView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_question_upimage_layout2", "id"));
		mScreenshotLayout = (LinearLayout) mView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_question_up_screenshot_layout", "id"));
		mUpImageIcon1 = (ImageView) mView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_question_image1_icon", "id"));
		mUpImageIcon2 = (ImageView) mView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_question_image2_icon", "id"));

		mDelImageView1 = (ImageView) mView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_question_del_image1_title", "id"));
		mDelImageView2 = (ImageView) mView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_question_del_image2_title", "id"));

		/****************************** end **************************************/

		mDescribeText = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_question_describe_edittext", "id"));

		mPhone_Layout = (RelativeLayout) mView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_question_phone_relativelayout", "id"));

		mEmail_Layout = (RelativeLayout) mView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_question_email_relativelayout", "id"));

		mContactLayout = (LinearLayout) mView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_service_contact_layout", "id"));

		mPhoneText = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_question_phone_edittext", "id"));
		mEmailText = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_question_email_edittext", "id"));

		mQuestionContactView = (TextView) mView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_question_contact_title", "id"));

		/** 清除上次缓存的图片数据 **/
		Brasaria_OpService_Update_Image.getInstance().clearImageData();

		mBackDialog.setOnClickListener(this);
		mQuestion_Type_Layout.setOnClickListener(this);
		mUpdate_Image_btn.setOnClickListener(this);
		mSubmit_Quetion_btn.setOnClickListener(this);
		mDelImageView1.setOnClickListener(this);
		mDelImageView2.setOnClickListener(this);
		mUpImageIcon1.setOnClickListener(this);
		mUpImageIcon2.setOnClickListener(this);

		// The web view is hidden while the dialog is open; each close path below calls
		// reloadWebView afterwards.
		Brasaria_OpService_Entry.getInstance().hideWebview();

		// Holds no state apart from its key names, so a fresh instance per dialog reads the same
		// saved values.
		mFgManeger = new Brasaria_OpService_FgManager();

		/*** 设置联系方式 ***/
		try {
			// If the manifest has no meta-data bundle, the null metaData throws inside this try
			// and the catch falls back to 0; a missing "contactFlag" key also yields 0, because
			// Bundle.getInt returns 0 by default.
			ApplicationInfo info = Brasaria_OpService_Activity.mOpService_Activity
					.getPackageManager()
					.getApplicationInfo(
							Brasaria_OpService_Activity.mOpService_Activity
									.getPackageName(),
							PackageManager.GET_META_DATA);

			mContactFlag = info.metaData.getInt("contactFlag");
		} catch (Exception e) {
			e.printStackTrace();
			mContactFlag = 0;
		}

		// Pre-fills the visible field with the value saved after the last successful submit. A
		// flag other than 0, 1 or 2 leaves the layout visibility as the XML defines it.
		if (mContactFlag == 0) {
			mPhone_Layout.setVisibility(View.VISIBLE);
			mEmail_Layout.setVisibility(View.GONE);
			String userPhone = mFgManeger.getUserPhone();
			if (Brasaria_Statics.IsNull(userPhone) != true) {
				mPhoneText.setText(userPhone);
			}
		} else if (mContactFlag == 1) {
			mPhone_Layout.setVisibility(View.GONE);
			mEmail_Layout.setVisibility(View.VISIBLE);
			// Email mode also relabels the contact title, which otherwise keeps its layout text.
			mQuestionContactView.setText(Brasaria_GetResId.GetString(mContext,
					"brasaria_service_question_email"));

			String userEmail = mFgManeger.getUserEmail();
			if (Brasaria_Statics.IsNull(userEmail) != true) {
				mEmailText.setText(userEmail);
			}
		} else if (mContactFlag == 2) {
			mPhone_Layout.setVisibility(View.GONE);
			mEmail_Layout.setVisibility(View.GONE);
			mContactLayout.setVisibility(View.GONE);
		}

		/*** 设置反馈类型列表 ***/
		JSONObject infoObject = Brasaria_OpService_Entry.getInstance()
				.getServiceItem();
		// If the service item is null or its type list is empty, no pop-up is built and
		// mQuestionType stays null.
		showSpinWindow(infoObject);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back, search and menu are swallowed on both down and up events, and only the up event of
		// back does anything, so the close sequence runs once per press.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Same close sequence as tapping the back view: hide the dialog, clear the cached
				// images, reload the web view.
				Brasaria_OpService_Entry.getInstance().hideSubmitDialog();

				/** 清除上次缓存的图片数据 **/
				Brasaria_OpService_Update_Image.getInstance().clearImageData();

				Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		// Any other key, such as typing into the edit texts, goes through normal dialog dispatch.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Works out which control was tapped by comparing view references, since all of them share
		// this listener.
		if (v == mBackDialog) {
			Brasaria_OpService_Entry.getInstance().hideSubmitDialog();

			/** 清除上次缓存的图片数据 **/
			Brasaria_OpService_Update_Image.getInstance().clearImageData();

			Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
		} else if (v == mQuestion_Type_Layout) {
			// The pop-up only exists when the whole type list was read.
			if (mSpinerPopWindow != null) {
				// Width is read at click time because the row only has a size after layout; the
				// pop-up is then sized to match the row.
				int width = mQuestion_Type_Layout.getWidth();
				Logs.i("info", "showSpinWindow len=" + width);
				mSpinerPopWindow.setWidth(width);
				mSpinerPopWindow.showAsDropDown(mQuestion_Type_Layout);
			}
		} else if (v == mUpdate_Image_btn) {
			// On success the image count held by the singleton decides which thumbnail slot
			// appears: count 1 shows slot 1 drawn from index 0, count 2 shows slot 2 drawn from
			// index 1, and the 64 is passed to displayLargeImage unchanged.
			Brasaria_OpService_Update_Image.getInstance().updateGameImage(
					new Brasaria_OpServiceCallBack() {

						@Override
						public void Brasaria_Success(JSONObject SuccessObject) {
							int uploadimageCount = Brasaria_OpService_Update_Image
									.getInstance().getUpdateImageCount();

							// The screenshot row becomes visible as soon as at least one image is
							// stored.
							if (uploadimageCount > 0) {
								mScreenshotLayout.setVisibility(View.VISIBLE);
							}
							if (uploadimageCount == 1) {
								mUpImageLayout1.setVisibility(View.VISIBLE);
								Brasaria_OpService_Update_Image.getInstance()
										.displayLargeImage(mUpImageIcon1, 0, 64);
							} else if (uploadimageCount == 2) {
								mUpImageLayout2.setVisibility(View.VISIBLE);
								Brasaria_OpService_Update_Image.getInstance()
										.displayLargeImage(mUpImageIcon2, 1, 64);
							}
						}

						@Override
						public void Brasaria_Fail(JSONObject FailObject) {
							// A failure with a null object shows no toast.
							if (FailObject != null) {
								Brasaria_Toast
										.makeText(
												mContext,
												Brasaria_GetResId
														.GetString(
																mContext,
																"brasaria_service_update_error_message"),
												Toast.LENGTH_SHORT);
							}
						}

					});
		} else if (v == mSubmit_Quetion_btn) {
			submitQuestionQuest();
		} else if (v == mDelImageView1) {
			// After index 0 is removed, if one image is left, slot 1 is redrawn from index 0 and
			// slot 2 is hidden; with none left, both slots and the screenshot row are hidden.
			Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(0); // 第1张图片

			int uploadCount = Brasaria_OpService_Update_Image.getInstance()
					.getUpdateImageCount();

			if (uploadCount == 1) {
				mUpImageLayout1.setVisibility(View.VISIBLE);
				Brasaria_OpService_Update_Image.getInstance()
						.displayLargeImage(mUpImageIcon1, 0, 64);
				mUpImageLayout2.setVisibility(View.GONE);
			} else {
				mUpImageLayout1.setVisibility(View.GONE);
				mUpImageLayout2.setVisibility(View.GONE);
				mScreenshotLayout.setVisibility(View.GONE);
			}
		} else if (v == mDelImageView2) {
			// With only one stored image it sits at index 0, so that index is removed; otherwise
			// index 1 is. Slot 2 is hidden either way, while slot 1 and the screenshot row stay as
			// they are.
			int uploadCount = Brasaria_OpService_Update_Image.getInstance()
					.getUpdateImageCount();

			if (uploadCount == 1) {
				Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(0); // 第1张图片
			} else {
				Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(1); // 第2张图片
			}

			mUpImageLayout2.setVisibility(View.GONE);

		} else if (v == mUpImageIcon1) {
			// Opens a preview dialog on the service activity with the question style, showing
			// image index 0.
			final Brasaria_OpService_Display_Large_Image mImage = new Brasaria_OpService_Display_Large_Image(
					Brasaria_OpService_Activity.mOpService_Activity,
					Brasaria_GetResId.GetId(
							Brasaria_OpService_Activity.mOpService_Activity,
							"brasaria_service_question_style", "style"), 0);

			mImage.show();
		} else if (v == mUpImageIcon2) {
			// Uses the same index rule as the second delete button: a single stored image is
			// previewed from index 0, otherwise index 1 is.
			int uploadCount = Brasaria_OpService_Update_Image.getInstance()
					.getUpdateImageCount();

			if (uploadCount == 1) {
				final Brasaria_OpService_Display_Large_Image mImage = new Brasaria_OpService_Display_Large_Image(
						Brasaria_OpService_Activity.mOpService_Activity,
						Brasaria_GetResId.GetId(
								Brasaria_OpService_Activity.mOpService_Activity,
								"brasaria_service_question_style", "style"), 0);

				mImage.show();
			} else {
				final Brasaria_OpService_Display_Large_Image mImage = new Brasaria_OpService_Display_Large_Image(
						Brasaria_OpService_Activity.mOpService_Activity,
						Brasaria_GetResId.GetId(
								Brasaria_OpService_Activity.mOpService_Activity,
								"brasaria_service_question_style", "style"), 1);

				mImage.show();
			}

		}
	}

	// 实现类，响应PopupWindow的选择项
	@Override
	public void onItemClick(int pos) {
		// pos is the row index reported by the pop-up adapter.
		setQuestionType(pos);
	}

	// 问题提交事件
	private void submitQuestionQuest() {
		// 提问描述
		String question_describe = mDescribeText.getText().toString();
		// The description is sent Base64-encoded from the platform's default charset bytes, and
		// replaceAll strips any CR or LF so the value travels as one line.
		byte[] question_describe_encode = Base64.encodeBase64(question_describe
				.getBytes());
		mQuestionDescribe = new String(question_describe_encode).replaceAll(
				"\r|\n", "");

		Logs.i("info", Log_Tag + "mQuestionDescribe ="
				+ question_describe.length());

		// Length is checked on the raw text, not on the encoded form; "app froze" has 9 characters
		// and is rejected, while a 10-character text passes.
		if (Brasaria_Statics.IsNull(question_describe)
				|| question_describe.length() < 10) {
			Brasaria_Toast
					.makeText(
							mContext,
							Brasaria_GetResId
									.GetString(
											mContext,
											"brasaria_tip_question_describe_formaterror"),
							Toast.LENGTH_SHORT);
			return;
		}

		/*** 联系方式 ***/
		if (mContactFlag == 0) {
			mPhone = mPhoneText.getText().toString();
			mEmail = "";

			/*** 手机号验证 ****/
			Logs.i("info", Log_Tag + "mPhone =" + mPhone);
			// A phone number passes only if it has exactly 11 characters,
			// Brasaria_Statics.isNumeric accepts it and it starts with '1'. For example,
			// "12345678901" passes, "22345678901" fails on the first character and "1234567890"
			// fails on length.
			if (mPhone.length() != 11 || Brasaria_Statics.isNumeric(mPhone) == false
					|| mPhone.charAt(0) != '1') {
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(
												mContext,
												"brasaria_tip_question_phone_formaterror"),
								Toast.LENGTH_SHORT);
				return;
			} else {
				// The number is stored only after it passes validation, so the next dialog
				// pre-fills a known-good value.
				mFgManeger.setUserPhone(mPhone);
			}
		} else if (mContactFlag == 1) {
			mEmail = mEmailText.getText().toString();
			mPhone = "";

			// The empty check comes first so an empty field shows its own message instead of the
			// format error.
			if (Brasaria_Statics.IsNull(mEmail) == true) {
				Brasaria_Toast.makeText(mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_binging_email_null"),
						Toast.LENGTH_SHORT);
				return;
			}

			if (checkEmailType(mEmail) == false) {
				Brasaria_Toast
						.makeText(
								mContext,
								Brasaria_GetResId
										.GetString(
												mContext,
												"brasaria_service_question_email_formaterror"),
								Toast.LENGTH_SHORT);
				return;
			} else {
				Logs.i("info", Log_Tag + "mEmail =" + mEmail);
				mFgManeger.setUserEmail(mEmail);
			}
		} else if (mContactFlag == 2) {
			// With no contact section, both fields are sent as empty strings instead of null.
			mEmail = "";
			mPhone = "";
		}

		// Reached only when the description and the active contact field have both passed.
		toSubmitQuestion();

	}

	// 设置问题下拉类型
	private void setQuestionType(int pos) {
		// Out-of-range positions are ignored, so the previous selection stays.
		if (pos >= 0 && pos < nameList.size()) {
			String value = nameList.get(pos);
			mQuestionType = categoryIdList.get(pos);
			mQuestionTypeView.setText(value);
		}
	}

	// 设置问题下拉类型项目
	private void showSpinWindow(JSONObject json_data) {
		Logs.i("info", "service showSpinWindow");
		if (json_data == null) {
			return;
		}
		int len = 0;
		try {
			// Each typeList item needs both "categoryName" and "categoryId". A missing key throws
			// into the catch below after earlier items were already added to both lists, and the
			// pop-up is then not built.
			JSONArray object = json_data.getJSONArray("typeList");
			len = object.length();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					JSONObject jItem = object.getJSONObject(i);
					nameList.add(jItem.getString("categoryName"));
					categoryIdList.add(jItem.getString("categoryId"));
				}

				mSpinerPopWindow = new Brasaria_OpService_Question_PopWindow(
						mContext);

				// The first category is preselected: its name is shown and its id becomes the
				// value that gets submitted.
				mSpinerPopWindow.refreshData(nameList, 0);

				mSpinerPopWindow.setItemListener(this);

				mQuestionTypeView.setText(nameList.get(0));
				mQuestionType = categoryIdList.get(0);
			}
		} catch (Exception e) {
			Logs.i("info", "service showSpinWindow e =" + e);
		}
	}

	// 提交问题
	private void toSubmitQuestion() {
		// The image count is sent as a decimal string with the question, taken before any image
		// upload starts.
		String count = Integer.toString(Brasaria_OpService_Update_Image
				.getInstance().getUpdateImageCount());

		// The request is started before showLoading; both callbacks later remove the indicator
		// through closeQuestionDialog.
		Brasaria_OpService_Net.getInstance(mContext).toSubmitQuestion(
				mQuestionType, mQuestionDescribe, mPhone, mEmail, count,
				new Brasaria_OpServiceCallBack() {

					@Override
					public void Brasaria_Success(JSONObject SuccessObject) {
						Logs.i("info", "toSubmitQuestion success");
						try {
							// These three ids tie the image upload to the new question; if any of
							// them is missing, all three are reset to "" together.
							mQId = SuccessObject.getString("qId");
							mChildId = SuccessObject.getString("childId");
							mIndex = SuccessObject.getString("index");
						} catch (Exception e) {
							mQId = "";
							mChildId = "";
							mIndex = "";
						}

						// Dialog and view work is posted to the service activity's UI thread
						// instead of running directly in the callback.
						Brasaria_OpService_Activity.mOpService_Activity
								.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Logs.i("info",
												"toSubmitQuestion qid =" + mQId
														+ " childId ="
														+ mChildId + " index ="
														+ mIndex);
										int uploadImageCount = Brasaria_OpService_Update_Image
												.getInstance()
												.getUpdateImageCount();

										if (uploadImageCount > 0) {
											// The upload is started and the dialog is closed right
											// after it without waiting, so the upload result only
											// reaches the log.
											Brasaria_OpService_Net
													.getInstance(mContext)
													.toUpdateImage(
															mQId,
															mChildId,
															mIndex,
															new Brasaria_OpServiceCallBack() {

																@Override
																public void Brasaria_Success(
																		JSONObject SuccessObject) {
																	Logs.i("info",
																			"toSubmitQuestion postImageFile Brasaria_Success");
																}

																@Override
																public void Brasaria_Fail(
																		JSONObject FailObject) {
																	Logs.i("info",
																			"toSubmitQuestion postImageFile Brasaria_Fail");
																	if (FailObject != null) {
																		try {
																			String errorMessage = FailObject
																					.getString("reset");
																			if (errorMessage != null) {
																				Logs.i("info",
																						"toSubmitQuestion postImageFile error_message ="
																								+ errorMessage);
																			}
																		} catch (Exception e) {
																			e.printStackTrace();
																		}
																	}
																}

															});

											closeQuestionDialog();

											Brasaria_OpService_Entry.getInstance()
													.reloadWebView(mReloadUrl);

										} else {
											closeQuestionDialog();
											Brasaria_OpService_Entry.getInstance()
													.reloadWebView(mReloadUrl);
										}
									}

								});

						// The success toast is raised here in the callback itself, not inside the
						// posted runnable.
						Brasaria_Toast.makeText(
								mContext,
								Brasaria_GetResId.GetString(
										Brasaria_OpService_Activity.mOpService_Activity,
										"brasaria_service_question_submit_msg"),
								Toast.LENGTH_LONG);
					}

					@Override
					public void Brasaria_Fail(JSONObject FailObject) {
						Logs.i("info", "toSubmitQuestion fail");
						if (FailObject != null) {
							try {
								// The server's text under "reset" is substituted into the netlink
								// error resource through String.format.
								String errorMessage = FailObject
										.getString("reset");
								if (errorMessage != null) {
									Brasaria_Toast
											.makeText(
													mContext,
													String.format(
															Brasaria_GetResId
																	.GetString(
																			Brasaria_OpService_Activity.mOpService_Activity,
																			"brasaria_service_netlink_error_message"),
															errorMessage),
													Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// The dialog also closes on failure, so the typed description is not kept
						// for another try.
						closeQuestionDialog();

						Brasaria_OpService_Entry.getInstance().reloadWebView(
								mReloadUrl);
					}

				});

		showLoading();
	}

	/**
	 * Used by both submit outcomes: it stops the loading indicator, hides the dialog and clears
	 * the cached images; callers do the web view reload themselves.
	 */
	private void closeQuestionDialog() {

		CloseLoading();
		Brasaria_OpService_Entry.getInstance().hideSubmitDialog();

		/** 退出时清除缓存的图片数据 **/
		Brasaria_OpService_Update_Image.getInstance().clearImageData();

	}

	/**** 缓冲提示框 ********/
	private void showLoading() {
		// The message comes from the "brasaria_tip_loading" string resource; the indicator stays
		// up until CloseLoading runs.
		Brasaria_Loading.show_Loading(mContext,
				Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"),
				false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/**** Email格式判断 ****/
	private boolean checkEmailType(String email) {
		boolean tag = true;
		if (Brasaria_Statics.IsNull(email)) {
			return false;
		}
		final String pattern1 = "[\\w.-]+@([\\w-]+\\.)+[A-Za-z]+";
		if (!email.matches(pattern1)) {
			tag = false;
		}
		return tag;
	}

	/**
	 * Keeps the last accepted phone and email in the private preferences file
	 * "BrasariaOpServicePrefs"; both read as "" when never saved.
	 */
	class Brasaria_OpService_FgManager {

		/**
		 * All four accessors open this same private file through the activity's static reference,
		 * so that activity must already exist when they run.
		 */
		static final String preFile = "BrasariaOpServicePrefs";

		/**
		 * These fields are preference keys, not the stored values.
		 */
		String mUserPhone = "userphone";
		String mUserEmail = "useremail";

		public String getUserPhone() {
			String userphone = "";

			SharedPreferences prefs = Brasaria_OpService_Activity.mOpService_Activity
					.getSharedPreferences(preFile, Context.MODE_PRIVATE);
			userphone = prefs.getString(mUserPhone, "");

			return userphone;
		}

		public void setUserPhone(String userphone) {
			SharedPreferences prefs = Brasaria_OpService_Activity.mOpService_Activity
					.getSharedPreferences(preFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();

			edit.putString(mUserPhone, userphone);
			// commit writes synchronously and returns whether it succeeded; that result is ignored
			// here.
			edit.commit();
		}

		public String getUserEmail() {
			String useremail = "";

			SharedPreferences prefs = Brasaria_OpService_Activity.mOpService_Activity
					.getSharedPreferences(preFile, Context.MODE_PRIVATE);
			useremail = prefs.getString(mUserEmail, "");

			return useremail;
		}

		public void setUserEmail(String useremail) {
			SharedPreferences prefs = Brasaria_OpService_Activity.mOpService_Activity
					.getSharedPreferences(preFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();

			edit.putString(mUserEmail, useremail);
			edit.commit();
		}
	}
}
