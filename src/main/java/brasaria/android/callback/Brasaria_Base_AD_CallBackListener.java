package brasaria.android.callback;

/**
 * The game's ad results.
 */
public interface Brasaria_Base_AD_CallBackListener {
	void PreparedFailed();

	void Show();

	void Closed();

	void Clicked();

	void VideoClosed();
}
