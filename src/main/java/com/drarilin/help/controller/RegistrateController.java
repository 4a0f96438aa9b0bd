/*
 * Handles registration, message-code sending, password reset and fulfil_venders_inf_v3 through one
 * RegistrateModel, each run as a framework async task. Each start method has a cancel method that
 * passes the same int key, from 1 to 4. Registration and code sending deliver a MapEntity to the
 * view. The other two deliver a String.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.RegistrateModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

public class RegistrateController extends BaseController {
    private static final int REGISTRATE_KEY = 1;
    private static final int SEND_MSG_CODE_KEY = 2;
    private static final int RESET_PASSWORD_KEY = 3;
    private static final int FULFIL_VENDERS_INF_V3_KEY = 4;
    /**
     * Created in the constructor and shared by all four task callbacks.
     */
    private RegistrateModel registrateModel;

    public RegistrateController() {
        this.registrateModel = new RegistrateModel();
    }

    public void resetPasswordFromRemote(UpdateViewAsyncCallback<String> viewUpdateCallback, Object[] objs) {
        super.<String>doAsyncTask(RESET_PASSWORD_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, String>() {

            @Override
            public String doAsyncTask(Object... params) throws IException {
                // Returns the model's String unchanged to the view callback; an IException from
                // the model propagates out of the task.
                return registrateModel.resetPasswordFromRemote(params);
            }

        }, objs);

    }

    public void cancelResetPassword() {
        // Uses RESET_PASSWORD_KEY, the same key resetPasswordFromRemote starts under.
        super.cancel(RESET_PASSWORD_KEY);
    }

    public void sendMsgCodeFromRemote(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, Object[] objs) {
        super.<MapEntity>doAsyncTask(SEND_MSG_CODE_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {

            @Override
            public MapEntity doAsyncTask(Object... params) throws IException {
                MapEntity result = null;
                // The null start is replaced straight away, so the callback sees exactly what
                // sendMsgCodeFromRemote returns, null included.
                result = registrateModel.sendMsgCodeFromRemote(params);

                return result;
            }

        }, objs);
    }

    public void cancelSendMsgCode() {
        super.cancel(SEND_MSG_CODE_KEY);
    }

    public void registrateFromRemote(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, Object[] objs) {
        super.<MapEntity>doAsyncTask(REGISTRATE_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {

            @Override
            public MapEntity doAsyncTask(Object... params) throws IException {
                MapEntity result = null;
                // As with sending the code, the model's MapEntity, or null, passes through
                // untouched.
                result = registrateModel.registrateFromRemote(params);

                return result;
            }

        }, objs);
    }

    public void cancelRegistrate() {
        super.cancel(REGISTRATE_KEY);
    }

    /**
     * The argument array goes to the model as-is; nothing is checked here, so the model defines
     * which elements it expects.
     */
    public void fulfil_venders_inf_v3(UpdateViewAsyncCallback<String> viewUpdateCallback, Object[] objs) {
        super.<String>doAsyncTask(FULFIL_VENDERS_INF_V3_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, String>() {

            @Override
            public String doAsyncTask(Object... params) throws IException {
                String result = registrateModel.fulfil_venders_inf_v3(params);
                return result;
            }

        }, objs);
    }

    public void cancel_fulfil_venders_inf_v3() {
        // Pairs with fulfil_venders_inf_v3 through FULFIL_VENDERS_INF_V3_KEY.
        super.cancel(FULFIL_VENDERS_INF_V3_KEY);
    }

}
