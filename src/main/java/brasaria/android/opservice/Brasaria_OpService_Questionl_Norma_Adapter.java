/*
 * Draws each question type as a plain TextView, reusing convertView when it is one, and tints the
 * selected row.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * The question types: one text row each.
 */
public class Brasaria_OpService_Questionl_Norma_Adapter extends Brasaria_OpService_Question_Abstract_Adapter<String> {

	public Brasaria_OpService_Questionl_Norma_Adapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// 12dp converted to pixels: at density 2.0 the padding is 24px.
		int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setTextColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "brasaria_color_white", "color")));
		// Every property is set again on each call, because a reused row may have been the
		// selected one.
		row.setBackgroundColor(pos == mSelectItem ? 0x33FFFFFF : 0);	// 选中行
		row.setText(getItem(pos));
		return row;
	}
}
