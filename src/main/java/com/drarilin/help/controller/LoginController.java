/*
 * Runs login, local login, logout, user check and push device registration as tasks keyed by hex
 * constants 1 through 5, each delegating to one LoginModel. Logout is the only task with logic of
 * its own. It may load account info through LocalLoginDao before deciding whether to log out
 * remotely, then logs out locally. The static LogisticsContants.sUserId, where -1 means no known
 * user, drives that choice.
 */
package com.drarilin.help.controller;

import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.model.LoginModel;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

public class LoginController extends BaseController {

	private final static int LOGIN_KEY = 0x01;
	private final static int LOGOUT_KEY = 0x02;
	private final static int LOGIN_LOCAL_KEY = 0x03;
	private static final int LOGIN_CHECK_KEY = 0x04;

	private static final int REGIEST_PN_DEVICE_KEY = 0x05;

	private LoginModel loginModel = new LoginModel();

	public void loginFromRemote(
			final UpdateViewAsyncCallback<MapEntity> viewUpdateCallback,
			final Object[] objs) {
		doAsyncTask(LOGIN_KEY,
				viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {

					@Override
					public MapEntity doAsyncTask(Object... params) throws IException {
						return loginModel.loginFromRemote(params);
					}
				}, objs);
	}

	public void cancelLogin() {
		cancel(LOGIN_KEY);
	}

	public void loginFromLocal(
			final UpdateViewAsyncCallback<Boolean> viewUpdateCallback,
			String[] strings) {
		doAsyncTask(LOGIN_LOCAL_KEY, viewUpdateCallback,
				new DoAsyncTaskCallback<String, Boolean>() {

					@Override
					public Boolean doAsyncTask(String... params) throws IException {
						// Expects at least two strings, passed to the model in order; a shorter
						// array throws ArrayIndexOutOfBoundsException.
						return loginModel.loginFromLocal(params[0], params[1]);
					}
				}, strings);
	}

	public void cancelLoginFromLocal() {
		cancel(LOGIN_LOCAL_KEY);
	}

	public void logout(UpdateViewAsyncCallback<Boolean> viewUpdateCallback) {
		doAsyncTask(LOGOUT_KEY, viewUpdateCallback,
				new DoAsyncTaskCallback<Void, Boolean>() {

					@Override
					public Boolean doAsyncTask(Void... params) throws IException {
						
						// When no user id is known, account info is queried first. The next check
						// is separate rather than an else, so if that query sets sUserId the
						// remote logout still runs.
						if(LogisticsContants.sUserId == -1){
							LocalLoginDao.getInstance().queryAccountInfo();
						}
						if (LogisticsContants.sUserId != -1) {
							loginModel.logoutFromRemote(LogisticsContants.sUserId);
						}
						// Local logout runs whether or not the remote one ran, unless
						// logoutFromRemote throws, and its boolean becomes the task result.
						boolean c = loginModel.logoutFromLocal();
						return c;
					}
				}, new Void[]{});
	}

	public void cancelLogout() {
		cancel(LOGOUT_KEY);
	}

	public void checkUser(
			final UpdateViewAsyncCallback<String> viewUpdateCallback, final int userId) {
		// The int userId is boxed into a one-element Integer array and read back as params[0].
		doAsyncTask(LOGIN_CHECK_KEY,
				viewUpdateCallback, new DoAsyncTaskCallback<Integer, String>() {

					@Override
					public String doAsyncTask(Integer... params) throws IException {
						return loginModel.checkFromRemote(params[0]);
					}
				}, new Integer[] { userId });
	}

	public void cancel_check_user() {
		cancel(LOGIN_CHECK_KEY);
	}
	
	public void regiest_pn_device(
			final UpdateViewAsyncCallback<String> viewUpdateCallback,
			Object[] objs) {
		doAsyncTask(REGIEST_PN_DEVICE_KEY, viewUpdateCallback,
				new DoAsyncTaskCallback<Object, String>() {

					@Override
					public String doAsyncTask(Object... params) throws IException {
						return loginModel.regiest_pn_device(params);
					}
				}, objs);
	}
	
	public void cancel_regiest_pn_device() {
		cancel(REGIEST_PN_DEVICE_KEY);
	}
}
