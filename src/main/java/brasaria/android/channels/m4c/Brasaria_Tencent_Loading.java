/*
 * Keeps at most one loading dialog in static fields. show_Loading builds a new one, first
 * dismissing any earlier one, but does not show it. dispalyLoading shows it, setLoadingMsg changes
 * its text, and stop_Loading dismisses and clears it. The expected order is show_Loading, then
 * dispalyLoading, then stop_Loading, all on the UI thread, since dialogs are shown and dismissed
 * there.
 */
package brasaria.android.channels.m4c;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Tencent_Loading
{
    private static TextView mTipTextView;
    
    private static Dialog  mDialog = null;
    
    private static Dialog createLoadingDialog(Context context, String msg, boolean flag)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        
        View v = inflater.inflate(Brasaria_GetResId.GetId(context, "brasaria_tencent_loading", "layout"), null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_tencent_loading", "id"));
        
        mTipTextView = (TextView) v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_tencent_loadingmsg", "id"));
        if (msg == null)
        {
            // A null msg hides the text entirely.
            mTipTextView.setVisibility(View.GONE);
        }
        else
        {
            mTipTextView.setText(msg);
        }
        mTipTextView.setGravity(Gravity.CENTER);
        Dialog loadingDialog = new Dialog(context, Brasaria_GetResId.GetId(context, "brasaria_loading_style", "style"));
        // flag decides whether the back key may cancel the dialog. A cancel dismisses it but
        // leaves mDialog set, so dispalyLoading can show it again until stop_Loading or the next
        // show_Loading.
        loadingDialog.setCancelable(flag);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }
    
    public static void show_Loading(Context context, String msg, boolean flag)
    {
        if (mDialog != null) {
        	mDialog.dismiss();
        	mDialog = null;
        }
        Logs.i("info", "msg == " + msg + ", con == " + context);
        mDialog = createLoadingDialog(context, msg, flag);
    }
    
    public static void setLoadingMsg(String msg)
    {
        // stop_Loading does not clear mTipTextView, so afterwards this updates the old dialog's
        // view without error; before any show_Loading it does nothing.
        if (mTipTextView != null) {
          mTipTextView.setText(msg);
        }
    }
    
    public static void dispalyLoading()
    {
        if (mDialog != null) {
        	mDialog.show();
        }
    }
    
    public static void stop_Loading()
    {
        if (mDialog != null){
        	mDialog.dismiss();
        	mDialog = null;
        }
    }
}
