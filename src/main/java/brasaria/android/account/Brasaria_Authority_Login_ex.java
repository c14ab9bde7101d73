package brasaria.android.account;

import android.content.Context;

/**
 * The login dialog for login types other than 0.
 */
public class Brasaria_Authority_Login_ex extends Brasaria_Authority_Account {

	public Brasaria_Authority_Login_ex(Context context, int theme) {
		super(context, theme);
	}
}
