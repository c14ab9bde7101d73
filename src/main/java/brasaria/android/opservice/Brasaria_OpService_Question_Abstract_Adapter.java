/*
 * Base list adapter that holds the rows and the index of the highlighted row for subclasses'
 * getView; refreshData swaps in a new list and redraws.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over rows of T, with the row selected.
 */
public abstract class Brasaria_OpService_Question_Abstract_Adapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mObjects = new ArrayList<T>();
	protected int mSelectItem = 0;

	public Brasaria_OpService_Question_Abstract_Adapter(Context context) {
		mContext = context;
	}

	public void refreshData(List<T> objects, int selIndex) {
		// The list is kept by reference, not copied.
		mObjects = objects;
		// The index is clamped into the list: with 5 rows, 7 becomes 4 and -2 becomes 0, and an
		// empty list gives 0.
		mSelectItem = Math.max(0, Math.min(selIndex, objects.size() - 1));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}
}
