/*
 * Shows a dialog for adding a reply to an existing question: the user types a description,
 * attaches screenshots kept in the shared Brasaria_OpService_Update_Image singleton, and submits.
 * onCreate binds views by resource name and clears leftover image data, and onClick sends each
 * tapped view to closing, uploading, deleting, previewing or submitting. Submitting Base64-encodes
 * the text and sends it with mQId and the image count through Brasaria_OpService_Net. On success it
 * uploads the images using the qId, childId and index the server returns. Every exit clears the
 * shared image data and hides the dialogs, and both outcomes of a submit reload mReloadUrl.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Question_Reply_Add extends Dialog implements View.OnClickListener{
	private static final String Log_Tag = "Question_Add ==>";
	private Context mContext;
	/**
	 * Id of the question being replied to, sent with the submit; not the same value as mReplyQId,
	 * which comes back from the server.
	 */
	private String mQId;
	
	private ImageView mCloseDialog;
	
	private Button mUpdate_Image_btn;   //上传图片
	private Button mSubmit_Quetion_btn; //提交添加问题
	
	private String mQuestionDescribe;  //问题描述
	private EditText mDescribeText;    //问题描述编辑框
	
	private LinearLayout mUpImageLayout1;	//上传图片布局1
	private LinearLayout mUpImageLayout2;	//上传图片布局2
	private LinearLayout mScreenshotLayout;	//上传图片面板
	
	//删除上传的图片
	private ImageView mDelImageView1;
	private ImageView mDelImageView2;
	
	//上传图片图标显示
	private ImageView mUpImageIcon1;
	private ImageView mUpImageIcon2;
	
	/**
	 * Page handed to reloadWebView after a submit, whether the submit succeeded or failed.
	 */
	private String mReloadUrl;
	//上传图片回去的id等信息
	private String mReplyQId;
	private String mChildId;
	private String mIndex;
	
	/**
	 * Only stores its arguments; views are looked up in onCreate, so the view fields stay null
	 * until the dialog is created.
	 */
	public Brasaria_OpService_Question_Reply_Add(Context context, int theme, String QId,String reloadUrl) {
		super(context, theme);
		this.mContext = context;
		this.mQId = QId;
		this.mReloadUrl = reloadUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate");
		// Layout and view ids are resolved by name at runtime, so these names must match the
		// resource names exactly; the compiler does not check them.
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_add_question", "layout"));
		setCanceledOnTouchOutside(true);
		
		mCloseDialog = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_add_question_close", "id"));
		mUpdate_Image_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_add_question_up_screenshot_btn", "id"));
		mSubmit_Quetion_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_add_question_submit_btn", "id"));
		mDescribeText = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_add_question_edittext", "id"));
		
		mUpImageLayout1 = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_reply_upimage_layout1", "id"));
		mUpImageLayout2 = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_reply_upimage_layout2", "id"));
		mScreenshotLayout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_add_question_up_screenshot_layout", "id"));
		
		mDelImageView1 = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_reply_del_image1_title", "id"));
		mDelImageView2 = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_reply_del_image2_title", "id"));
		
		mUpImageIcon1 = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_reply_image1_icon", "id"));
		mUpImageIcon2 = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_reply_image2_icon", "id"));
		
		mCloseDialog.setOnClickListener(this);
		mUpdate_Image_btn.setOnClickListener(this);
		mSubmit_Quetion_btn.setOnClickListener(this);
		mDelImageView1.setOnClickListener(this);
		mDelImageView2.setOnClickListener(this);
		
		mUpImageIcon1.setOnClickListener(this);
		mUpImageIcon2.setOnClickListener(this);
		
		// The image store is a singleton shared with other dialogs, so clearing it here keeps
		// images from an earlier session from being counted or submitted with this reply.
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on key-up closes the dialog the same way the close icon does and clears the images;
		// search and menu are swallowed.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				Brasaria_OpService_Entry.getInstance().hideAddDialog();
				Brasaria_OpService_Update_Image.getInstance().clearImageData();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		// Down and repeat events for the same keys are consumed as well, so the default Dialog
		// handling never sees them, and only the key-up event of back closes the dialog.
		if (event.getAction()==KeyEvent.ACTION_DOWN||
			event.getAction()==KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		if(v == mCloseDialog) {  //关闭添加对话框
			Brasaria_OpService_Entry.getInstance().hideAddDialog();
			Brasaria_OpService_Update_Image.getInstance().clearImageData();
		}else if(v == mUpdate_Image_btn) {  //上传图片
			// The count is read after the upload finishes. A count of 1 fills slot 1 with stored
			// image 0, and a count of 2 fills slot 2 with image 1; any other count leaves the
			// slots as they are.
			Brasaria_OpService_Update_Image.getInstance().updateGameImage(new Brasaria_OpServiceCallBack(){
				
				 @Override  
				 public void Brasaria_Success(JSONObject json) {//上传图片成功
					 int imageCount = Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
					 if(imageCount > 0){
						 mScreenshotLayout.setVisibility(View.VISIBLE);
					 }
					 
					 if(imageCount == 1){
						 mUpImageLayout1.setVisibility(View.VISIBLE);
						 Brasaria_OpService_Update_Image.getInstance().displayLargeImage(mUpImageIcon1, 0, 32);
					 }else if(imageCount == 2){
						 mUpImageLayout2.setVisibility(View.VISIBLE);
						 Brasaria_OpService_Update_Image.getInstance().displayLargeImage(mUpImageIcon2, 1, 32);
					 }
				 }  
				 @Override  
				 public void Brasaria_Fail(JSONObject json) {  //上传图片失败
					 if(json != null){
						 Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_service_update_error_message"), Toast.LENGTH_SHORT);
					 }
				 }
			});
		}else if(v == mSubmit_Quetion_btn) {  //提交反馈问题
			submitAddQuestion();
		}
		
		else if(v == mDelImageView1) {  //删除上传的图片1
			// After removing index 0, a remaining image is shown in slot 1 as stored index 0 and
			// slot 2 is hidden. For example, 2 images minus 1 leaves a count of 1, so the slot-1
			// branch runs. A count of 0 hides both slots and the panel.
			Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(0);
			int imageCount = Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
			if(imageCount== 1){
				mUpImageLayout1.setVisibility(View.VISIBLE);
				Brasaria_OpService_Update_Image.getInstance().displayLargeImage(mUpImageIcon1, 0, 64);
				mUpImageLayout2.setVisibility(View.GONE);
			}else{
				mUpImageLayout1.setVisibility(View.GONE);
				mUpImageLayout2.setVisibility(View.GONE);
				mScreenshotLayout.setVisibility(View.GONE);
			}
		}else if(v == mDelImageView2){         //删除上传的图片2
			// Which index slot 2 deletes depends on the count: with one image stored it is index
			// 0, with two it is index 1. Only slot 2 is hidden, and the panel stays visible.
			int imageCount = Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
			if(imageCount == 1){
				Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(0);
			}else{
				Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(1);
			}
			mUpImageLayout2.setVisibility(View.GONE);
		}else if(v == mUpImageIcon1) {
			// The preview dialog is built on the activity held statically by
			// Brasaria_OpService_Activity, not on mContext, and opens stored image 0.
			Brasaria_OpService_Display_Large_Image addImage = new Brasaria_OpService_Display_Large_Image(
					Brasaria_OpService_Activity.mOpService_Activity,
					Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity,"brasaria_service_question_style", "style"),0);
			addImage.show();
		}else if(v == mUpImageIcon2) {
			// Uses the same index rule as deleting slot 2: index 0 when one image is stored,
			// otherwise index 1.
			if(Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount() == 1){
				Brasaria_OpService_Display_Large_Image addImage = new Brasaria_OpService_Display_Large_Image(
						Brasaria_OpService_Activity.mOpService_Activity,
						Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity,"brasaria_service_question_style", "style"),0);
				addImage.show();
			}else{
				Brasaria_OpService_Display_Large_Image addImage = new Brasaria_OpService_Display_Large_Image(
						Brasaria_OpService_Activity.mOpService_Activity,
						Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity,"brasaria_service_question_style", "style"),1);
				addImage.show();
			}
		}
	}
	
	/**
	 * 提交添加问题
	 */
	private void submitAddQuestion(){
		// The text is encoded from default-charset bytes, and line breaks that the encoder may
		// insert are stripped. The emptiness check runs on this encoded string.
		mQuestionDescribe = new String(Base64.encodeBase64(mDescribeText.getText().toString().getBytes())).replaceAll("\r|\n", "");
		// Submission is refused only when both the description and the image list are empty; text
		// alone or images alone is enough to submit.
		if(Brasaria_Statics.IsNull(mQuestionDescribe)  //判断问题描述区是否为空
		   &&Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount() == 0)
		{
			Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_service_add_formaterror"), Toast.LENGTH_SHORT);
			return;
		}
		//提交问题
		doSubmitAddQuestion();
	}
	
	/**
	 * 处理提交问题上传图片信息
	 */
	private void doSubmitAddQuestion(){
		// The count is sent as a decimal string, for example 2 becomes "2".
		String number = Integer.toString(Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount());
		Brasaria_OpService_Net.getInstance(mContext).toSubmitAddQuestion(mQId, mQuestionDescribe, number,new Brasaria_OpServiceCallBack() {
    		 @Override    
             public void Brasaria_Success(JSONObject json) {  //提交问题
				 Logs.i("info","toSubmitQuestion success");
				 try {
					 // If the response lacks any of these keys, the catch empties all three, and
					 // toUpdateImage is then called with empty ids.
					 mReplyQId = json.getString("qId");
					 mChildId = json.getString("childId");
					 mIndex = json.getString("index");
				 } catch (Exception e) {
					 mReplyQId = "";mChildId = ""; mIndex = "";
				 }
				 
				 // Dialog and view work in the success branch is posted to the UI thread of the
				 // static activity.
				 Brasaria_OpService_Activity.mOpService_Activity.runOnUiThread(new Runnable() {  
					 @Override  
					 public void run() {  
						 Logs.i("info","doSubmitAddQuestion qid ="+mReplyQId+" childId ="+mChildId+" index ="+mIndex);
					 // Images can be uploaded only after the reply record exists, because the
					 // upload needs the ids it returned. The dialog closes and the page reloads
					 // right after the upload starts, without waiting for its result.
					 if(Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount() > 0){
						 Brasaria_OpService_Net.getInstance(mContext).toUpdateImage(mReplyQId, mChildId, mIndex, new Brasaria_OpServiceCallBack(){  
							 @Override  
							 public void Brasaria_Success(JSONObject json) {//上传图片成功
									Logs.i("info","doSubmitAddQuestion postImageFile Brasaria_Success");
								 }  
								 @Override  
								 public void Brasaria_Fail(JSONObject json) {  //上传图片失败
									 Logs.i("info","doSubmitAddQuestion postImageFile Brasaria_Fail");
									 if(json != null){
										 try {
											String errorMsg = json.getString("reset");
											if(errorMsg != null){
												Logs.i("info","doSubmitAddQuestion postImageFile error_message ="+errorMsg);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									 }
								 }
						 });
						
						 closeAddQuestionDialog();
						 Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
						 
	 				 }else{
	 					
	 					closeAddQuestionDialog();
	 					Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
	 				 } 
					 }
				 });
                 // Runs on the callback's own thread right after the close is posted, so the toast
                 // can appear while the dialog is still closing.
                 Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_question_submit_msg"), Toast.LENGTH_LONG);
             }  
             @Override  
             public void Brasaria_Fail(JSONObject json) {  
            	 Logs.i("info","toSubmitQuestion fail");
            	 // The server's "reset" text is put into the network error message. If the key is
            	 // missing, a stack trace is printed and no toast appears, but the dialog still
            	 // closes and the page still reloads.
            	 if(json != null){
            		 try {
						String errorMsg = json.getString("reset");
						 if(errorMsg != null){
							 Brasaria_Toast.makeText(mContext,String.format(Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_netlink_error_message"),errorMsg), Toast.LENGTH_SHORT);
						 }
					} catch (Exception e) {
						e.printStackTrace();
					} 
            	 }
            	closeAddQuestionDialog();
             	Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
             }  
         });
		 // The loading indicator starts after the request is issued and is stopped in
		 // closeAddQuestionDialog on both success and failure.
		 showLoading();
	}
	
	/**
	 * 关闭提交问题的进度条和问题反馈对话框
	 */
	private void closeAddQuestionDialog(){
		// Stops the loading indicator and clears the shared image data before hiding both the add
		// and the reply dialogs, so no stale images stay in the singleton.
		CloseLoading();
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
		Brasaria_OpService_Entry.getInstance().hideAddDialog();
		Brasaria_OpService_Entry.getInstance().hideReplyDialog();
	}
	
	/**
	 * 显示loading
	 */
	private void showLoading(){
		Brasaria_Loading.show_Loading(
				mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
	}
	
	/**
	 * 隐藏loading
	 */
	private void CloseLoading(){
		// Called on both the success and failure paths of a submit, so the indicator started in
		// showLoading does not stay on screen.
		Brasaria_Loading.stop_Loading();
	}
	
}
