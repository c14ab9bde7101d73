package brasaria.android.callback;

/**
 * The game's init, account and exit results.
 */
public interface Brasaria_CallBackListener {
	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int code);

	void Brasaria_LoginSuccess(String tokenId, String userInfo);

	void Brasaria_LogoutSuccess();

	void Brasaria_ExitGame();
}
