/*
 * Holds the login and settings values and mirrors them to and from PrefUtils under fixed keys.
 * loadOptions and saveOptions touch the same six fields, so a field added to one must be added to
 * the other. userInfo stays a JSON string and is parsed into a User only when getUserInfo is
 * called.
 */
package cn.mm.anymarc.support;

import cn.mm.anymarc.network.entity.User;

import com.alibaba.fastjson.JSON;

import java.util.Objects;

import lombok.Data;

@Data
public class AppOption {

	public boolean debug = true; // for debug
	public String login;
	public String password;
	public long userId;
	public boolean autoLogin = true;
	public String userInfo;

	public void loadOptions() {
		// The field initialisers only last until this runs, because every field is then replaced
		// with what PrefUtils returns for its key.
		this.debug = PrefUtils.getBoolean("debug_mode");
		this.autoLogin = PrefUtils.getBoolean("auto_login");
		this.login = PrefUtils.getString("login");
		this.password = PrefUtils.getString("password");
		this.userId = PrefUtils.getLong("userId");
		this.userInfo = PrefUtils.getString("userInfo");
	}

	public void saveOptions() {
		PrefUtils.setBoolean("debug_mode", this.debug);
		PrefUtils.setBoolean("auto_login", this.autoLogin);
		PrefUtils.setString("login", this.login);
		PrefUtils.setString("password", this.password);
		PrefUtils.setLong("userId", this.userId);
		PrefUtils.setString("userInfo", this.userInfo);
	}

	public User getUserInfo() {
		try {
			// A null userInfo throws here and is caught below, so a missing value and malformed
			// JSON both yield null.
			Objects.requireNonNull(this.userInfo);
			return JSON.parseObject(this.userInfo, User.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
