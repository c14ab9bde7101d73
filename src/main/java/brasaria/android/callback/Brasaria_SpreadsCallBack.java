package brasaria.android.callback;

/**
 * The channel's extra results, told by key.
 */
public interface Brasaria_SpreadsCallBack {
	void Brasaria_Spreads(int key, String... values);
}
