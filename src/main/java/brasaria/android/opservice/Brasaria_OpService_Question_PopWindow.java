/*
 * Shows a drop-down list of question strings in a focusable popup sized to its content, and
 * reports the tapped row position to a listener. The constructor inflates the layout and binds the
 * list to a single adapter. refreshData feeds new rows into that adapter. onItemClick closes the
 * popup and then forwards the row index.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * 问题下拉列表Pop
 * 
 */
public class Brasaria_OpService_Question_PopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private Context mContext;
	private Brasaria_OpService_Questionl_Norma_Adapter mAdapter;
	private Brasaria_OpService_Question_Abstract_Adapter.IOnItemSelectListener mItemSelectListener;  //Item的点击事件回调
	
	public Brasaria_OpService_Question_PopWindow(Context context){
		super(context);
		mContext = context;
		init();
	}
	
	public void setItemListener(Brasaria_OpService_Question_Abstract_Adapter.IOnItemSelectListener listener){
		this.mItemSelectListener = listener;
	}
	private void init(){
		View view = LayoutInflater.from(mContext).inflate(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_spiner_window", "layout"), null);
		setContentView(view);
		
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		setFocusable(true);
		// A transparent background, so only the inflated layout's own drawing is visible around
		// the list.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		//获取控件
		mListView = (ListView) view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_spiner_listview", "id"));
		// One adapter is created here and kept for the popup's lifetime, so refreshData only swaps
		// its contents and never rebinds the list.
		mAdapter = new Brasaria_OpService_Questionl_Norma_Adapter(mContext);
		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * 刷新数据
	 */
	public void refreshData(List<String> list, int typeId){
		// A null list or a typeId of -1 leaves the rows already in the adapter unchanged.
		if(list != null && typeId != -1){
			mAdapter.refreshData(list, typeId);
		}
	}
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		// The popup is dismissed before the callback runs, so the listener sees it already closed.
		// With no listener set, a tap only closes the popup.
		dismiss();
		if(mItemSelectListener != null){
			mItemSelectListener.onItemClick(pos);
		}
		
	}

}
