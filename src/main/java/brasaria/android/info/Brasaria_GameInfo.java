/*
 * Plain mutable holder for the game's current role: id, name, level, VIP level and server id. All
 * are kept as strings exactly as the game sets them, and each stays null until set.
 */
package brasaria.android.info;

/**
 * The game's role, filled by the game.
 */
public class Brasaria_GameInfo {
	private String mRoleId;
	private String mRoleName;
	private String mRoleLv;
	private String mRoleVipLv;
	private String mGameServerId;

	public String getRoleId() {
		return mRoleId;
	}

	public void setRoleId(String roleId) {
		mRoleId = roleId;
	}

	public String getRoleName() {
		return mRoleName;
	}

	public void setRoleName(String roleName) {
		mRoleName = roleName;
	}

	public String getRoleLv() {
		return mRoleLv;
	}

	public void setRoleLv(String roleLv) {
		mRoleLv = roleLv;
	}

	public String getRoleVipLv() {
		return mRoleVipLv;
	}

	public void setRoleVipLv(String roleVipLv) {
		mRoleVipLv = roleVipLv;
	}

	public String getGameServerId() {
		return mGameServerId;
	}

	public void setGameServerId(String gameServerId) {
		mGameServerId = gameServerId;
	}
}
