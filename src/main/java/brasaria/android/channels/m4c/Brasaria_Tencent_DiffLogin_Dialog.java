/*
 * Shows a two-button dialog whose message comes from string resources. Both buttons call
 * YSDKApi.switchUser, confirm with false and cancel with true. When that call returns false, they
 * send "tencentlogout" through Brasaria_Entry, and then they dismiss the dialog.
 */
package brasaria.android.channels.m4c;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Tencent_DiffLogin_Dialog extends Dialog
{
    private Context mContext;
    private TextView mMsg;   
    
    public Brasaria_Tencent_DiffLogin_Dialog(Context context)
    {
        super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
        this.mContext = context;
        // Taps outside are ignored, but the back key still cancels through default Dialog
        // handling, which calls neither switchUser nor the logout event.
        setCanceledOnTouchOutside(false);
    }
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_tencent_difflogin", "layout"));
        
        Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_difflogin_confirm_btn", "id"));
        mMsg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_difflogin_msg", "id"));

        mMsg.setText(Brasaria_GetResId.GetString(mContext, "tencent_difflogin_switch_hint"));
        
        confirm.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The argument is the only difference between the two buttons; a false return
                // sends the logout event, and the dialog closes either way.
                if(!YSDKApi.switchUser(false)){
                	 Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("tencentlogout");
                }
                Brasaria_Tencent_DiffLogin_Dialog.this.dismiss();
            }
        });
        
        Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_difflogin_cancel_btn", "id"));
        cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if(!YSDKApi.switchUser(true)){
               	 Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("tencentlogout");
                }
                Brasaria_Tencent_DiffLogin_Dialog.this.dismiss();
            }
        });
    }    
}
