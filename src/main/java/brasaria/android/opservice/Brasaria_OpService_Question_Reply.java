/*
 * Displays the reply thread for one question in a dialog and lets the user go back, ask a
 * follow-up, or close the question. onCreate fetches the reply list over the network behind a
 * loading indicator. Only a successful, parseable response builds the layout and fills the list;
 * any failure or exception hides the dialog and reloads the web view instead. The back key and the
 * back image share one exit path that also clears pending image data. The static fields keep the
 * question ID and reload URL of the most recently constructed dialog, and the static
 * OpenEvaluateDialog reads them.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 问题对话框
 * 
 */
public class Brasaria_OpService_Question_Reply extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Button mReply_no_btn; // 暂不关闭的按钮
    private Button mReply_yes_btn; // 关闭对话框
    /**
     * Static, so every instance and OpenEvaluateDialog see the value written by the latest
     * constructor call.
     */
    private static String mQid; // 问题ID
    private ListView mReplyListView; // 显示ListView
    private LinearLayout mReply_btn_layout;
    private Brasaria_OpService_Question_Reply_Adapter mMyAdapter;
    private List<JSONObject> mReplyList = new ArrayList<JSONObject>(); // 问题答复列表
    private Context mContext; // 上下文
    private static String mReloadUrl; // 需要刷新的Url
    /**
     * Status passed in by the caller; the value 3 hides the separator, description and button row
     * in initReplyList.
     */
    private int qStatus; // 服务状态
    private ImageView mReply_back;

    public Brasaria_OpService_Question_Reply(Context context, int theme, String qId, int status, String reloadUrl) {
        super(context, theme);
        this.mQid = qId;
        this.mContext = context;
        this.qStatus = status;
        this.mReloadUrl = reloadUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        // No content view is set yet; it is set from the network callback once replies arrive.
        getReplyList();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is acted on only at key-up. The matching key-down is consumed below, so the base
        // dialog never handles back itself and cannot close without the hide, clear and reload
        // steps.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                Brasaria_OpService_Entry.getInstance().hideReplyDialog();
                Brasaria_OpService_Update_Image.getInstance().clearImageData();
                Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
                return true;
            }
            // Search and menu are swallowed on both key-up and key-down, so they have no effect
            // while the dialog is shown.
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
                    || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);

    }

    @Override
    public void onClick(View v) {
        if (v == mReply_back) {
            Brasaria_OpService_Entry.getInstance().hideReplyDialog();
            Brasaria_OpService_Update_Image.getInstance().clearImageData();
            Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
        } else if (v == mReply_no_btn) {
            // Opens the add-question flow for the same question ID, passing the reload URL on.
            Brasaria_OpService_Entry.getInstance().AddQuestion(Brasaria_OpService_Activity.mOpService_Activity, mQid, mReloadUrl);
        } else if (v == mReply_yes_btn) {
            // Success and failure both close the loading indicator, hide the dialog and reload the
            // web view; only the toast message differs.
            Brasaria_OpService_Net.getInstance(mContext).closeQuestionReply(mQid, new Brasaria_OpServiceCallBack() {

                @Override
                public void Brasaria_Success(JSONObject json) {
                    CloseLoading();
                    Brasaria_OpService_Entry.getInstance().hideReplyDialog();
                    Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
                    Brasaria_Toast.makeText(mContext,
                            Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_close_reply_msg"),
                            Toast.LENGTH_LONG);
                }

                @Override
                public void Brasaria_Fail(JSONObject json) {
                    CloseLoading();
                    Brasaria_OpService_Entry.getInstance().hideReplyDialog();
                    Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
                    Brasaria_Toast.makeText(mContext,
                            Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_close_reply_fail"),
                            Toast.LENGTH_LONG);
                }
            });

        }
    }

    /**
     * 弹出评价窗口
     * 
     */
    public static void OpenEvaluateDialog(final String content) {
        // Relies on the static mQid and mReloadUrl, so a reply dialog must have been constructed
        // first or both are null.
        Dialog dialog = new Brasaria_OpService_Question_Reply_Evaluate(Brasaria_OpService_Activity.mOpService_Activity,
                Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_question_style", "style"), mQid, content, mReloadUrl);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 初始化回复列表
     */
    private void initReplyList() {
        // Runs inside the success callback, so the layout appears only after the reply list has
        // arrived.
        setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply", "layout"));
        mReply_back = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_back", "id"));
        View view = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_binding_reply", "id"));
        mReply_no_btn = (Button) view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_no_btn", "id"));
        mReply_yes_btn = (Button) view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_yes_btn", "id"));
        mReply_back.setOnClickListener(this);
        mReply_no_btn.setOnClickListener(this);
        mReply_yes_btn.setOnClickListener(this);
        mReply_btn_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_reply_btn_layout", "id"));

        // In landscape the button row gets 60 dip side margins. For example, at density 2.0 this
        // gives 120 px; requestLayout applies the changed params.
        if (Brasaria_Statics.IsLANDSCAPE()) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mReply_btn_layout.getLayoutParams();
            int leftMargin = dip2px(Brasaria_OpService_Activity.mOpService_Activity, 60);
            int rightMargin = dip2px(Brasaria_OpService_Activity.mOpService_Activity, 60);
            margin.leftMargin = leftMargin;
            margin.rightMargin = rightMargin;

            mReply_btn_layout.requestLayout();
        }
        // The button layout looked up here uses the same id as mReply_btn_layout, so for status 3
        // the row that received the margins is hidden.
        if (qStatus == 3) {
            ImageView spinerLine = (ImageView) view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_reply_spiner_line",
                    "id"));
            TextView textView = (TextView) view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_reply_describe_text",
                    "id"));
            LinearLayout layout = (LinearLayout) view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_reply_btn_layout",
                    "id"));

            spinerLine.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        }
        mReplyListView = (ListView) view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_reply_spiner_listview", "id"));
        // ALWAYS_SCROLL keeps the list scrolled to the newest row whenever its data changes.
        mReplyListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mReplyListView.setOnItemClickListener(this);
        // The adapter is created here but attached to the list only when the response holds at
        // least one reply.
        mMyAdapter = new Brasaria_OpService_Question_Reply_Adapter(mContext);
        Brasaria_OpService_Entry.getInstance().hideWebview();
    }

    /**
     * 获取问题回复列表
     */
    private void getReplyList() {
        Brasaria_OpService_Net.getInstance(Brasaria_OpService_Activity.mOpService_Activity).getReplyList(mQid, new Brasaria_OpServiceCallBack() {

            @Override
            public void Brasaria_Success(JSONObject json) {
                CloseLoading();
                try {

                    initReplyList();

                    // The key is read exactly as spelled. If it is missing, JSONException is
                    // thrown and the catch below closes the dialog.
                    JSONArray array = json.getJSONArray("repalyList");
                    int size = array.length();

                    Logs.i("info", "question reply size =" + size);

                    // With zero replies no adapter is set, so the list stays empty while the
                    // dialog remains open.
                    if (size > 0) {
                        for (int i = 0; i < size; ++i) {
                            JSONObject jsonObject = array.getJSONObject(i);

                            // Entries are appended to mReplyList, which is never cleared in this
                            // class.
                            mReplyList.add(jsonObject);
                        }

                        mMyAdapter.refreshData(mReplyList, size);

                        mReplyListView.setAdapter(mMyAdapter);
                        mReplyListView.setSelection(130);

                    }
                } catch (Exception e) {
                    // Any exception here, including one from initReplyList, is treated like a
                    // network failure.
                    Logs.e("info", "question reply e =" + e);
                    Brasaria_OpService_Entry.getInstance().hideReplyDialog();
                    Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
                }
            }

            @Override
            public void Brasaria_Fail(JSONObject json) {
                CloseLoading();
                Brasaria_OpService_Entry.getInstance().hideReplyDialog();
                Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
            }
        });

        // Called after the request is issued; each callback path calls CloseLoading when the
        // response returns.
        showLoading();
    }

    /**
     * 显示加载框
     */
    private void showLoading() {
        Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
    }

    private void CloseLoading() {
        Brasaria_Loading.stop_Loading();
    }

    private int dip2px(Context mContext, float dipValue) {
        // The rounding adds 0.5 before truncating. For example, 60 dip at density 1.5 gives 90.5,
        // which becomes 90 px.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
