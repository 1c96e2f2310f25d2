/*
 * Tests ApiManagerImpl against the server's data through its callback interface. Every call takes
 * an IApiListener; Result records whichever callback fires, and await waits on its done flag.
 * loggedIn and loginWith build a manager and log it in. The tests check the token and its copy in
 * the login_state preferences, a failed login's status, a profile update read back, six concurrent
 * reads, a sub-series list and a password change. The password test edits the shared user record
 * and restores it in finally, so later tests can still log in with the old password.
 */
package com.cyrerix.cqx.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;


import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.api.impl.ApiManagerImpl;
import com.cyrerix.cqx.pojo.CarSubSeries;
import com.cyrerix.cqx.pojo.CarUserInfo;
import com.cyrerix.cqx.pojo.LoginResponse;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ApiManagerImplTest extends AppTestBase {

    /** Keeps what the API posts back to the main thread. */
    static class Result implements IApiListener {
        /**
         * Set last in both callbacks, after the outcome field, so once await sees it true the
         * response or error is already stored.
         */
        boolean done;
        Object response;
        ApiException error;

        @Override
        public void onSuccess(Map caller, Object obj) {
            response = obj;
            done = true;
        }

        @Override
        public void onFail(Map caller, ApiException e) {
            error = e;
            done = true;
        }
    }

    /**
     * Returns the same Result so a call can be awaited and read in one expression.
     */
    private static Result await(Result result) {
        waitFor(() -> result.done);
        return result;
    }

    /**
     * Fails the test through the assertion if login reports any error; the returned manager holds
     * the new token for later calls.
     */
    private static ApiManagerImpl loggedIn(String user, String password) {
        ApiManagerImpl api = new ApiManagerImpl();
        Result login = await(loginWith(api, user, password));
        assertEquals(null, login.error);
        return api;
    }

    private static Result loginWith(ApiManagerImpl api, String user, String password) {
        Result result = new Result();
        // The device fields are fixed placeholders and the caller map is null; only user and
        // password vary between tests.
        api.login(user, password, "imei", "model", "1.0", "480*800", null, result);
        return result;
    }

    @Test
    public void loginStoresTokenAndGivesGrades() {
        ApiManagerImpl api = new ApiManagerImpl();
        Result result = await(loginWith(api, "13800138000", "123456"));
        LoginResponse response = (LoginResponse) result.response;
        assertEquals(2, response.getGrades());
        assertFalse(response.getToken().isEmpty());
        // token(null) must return the token just received, so the manager keeps it after login.
        assertEquals(response.getToken(), api.token(null));
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("login_state", Context.MODE_PRIVATE)
                .getString("ApiManagerImpl.cur_token", "");
        assertEquals(response.getToken(), stored);
        // a new manager, as after a restart, starts with the stored token
        assertEquals(response.getToken(), new ApiManagerImpl().token(null));
    }

    @Test
    public void wrongPasswordFailsWithServerStatus() {
        Result result = await(loginWith(new ApiManagerImpl(), "13900139000", "wrong"));
        assertEquals(null, result.response);
        // The failure carries the server's status through ApiException.getErrorCode, and no
        // response is set.
        assertEquals(2, result.error.getErrorCode());
    }

    @Test
    public void updatedUserInfoReadsBack() {
        ApiManagerImpl api = loggedIn("13900139000", "abc123");
        Result read = new Result();
        api.getUserInfo(null, read);
        CarUserInfo before = (CarUserInfo) await(read).response;
        assertEquals("李娜", before.getFull_name());

        Result update = new Result();
        // Every argument except name, company, the 1, and address is copied from the profile just
        // read. That lets the test check both the changed fields and an untouched one such as the
        // SIM number.
        api.updateUserInfo("李娜娜", before.getBirthday(), "新公司", before.getJobs(), before.getPhone(),
                before.getEmail(), before.getFax(), 1, "新地址", before.getPost_code(), before.getId_card_num(),
                before.getBrand_series(), before.getLicense(), before.getLicense_date(), before.getCar_color(),
                before.getMotor_num(), before.getCar_body_num(), before.getCar_output(),
                before.getDevice_serial_number(), before.getSim_num(), null, update);
        assertEquals(null, await(update).error);

        Result again = new Result();
        api.getUserInfo(null, again);
        CarUserInfo after = (CarUserInfo) await(again).response;
        assertEquals("李娜娜", after.getFull_name());
        assertEquals("新公司", after.getCompany());
        assertEquals("新地址", after.getAddr());
        assertEquals(before.getSim_num(), after.getSim_num());
    }

    @Test
    public void sixCallsAtOnceAllAnswer() {
        ApiManagerImpl api = loggedIn("13900139000", "abc123");
        // All six requests are issued before any is awaited, so they are in flight together, and
        // each must still end with the same user.
        Result[] results = new Result[6];
        for (int i = 0; i < results.length; i++) {
            api.getUserInfo(null, results[i] = new Result());
        }
        for (Result result : results) {
            assertEquals("李娜", ((CarUserInfo) await(result).response).getFull_name());
        }
    }

    @Test
    public void subSeriesListIsTheChosenSeries() {
        Result result = new Result();
        // No login is done first. The series id 21 must give exactly two sub-series, in the order
        // the first assertion expects.
        new ApiManagerImpl().GetCarSubSeriesList(21, null, result);
        List<CarSubSeries> subs = (List<CarSubSeries>) await(result).response;
        assertEquals(2, subs.size());
        assertEquals("2.0L 舒适版", subs.get(0).getSubName());
    }

    @Test
    public void changedPasswordLogsInAfterwards() {
        // The server's record for this phone number is edited in place, so its pwd is saved before
        // the change.
        JsonObject user = user("13900139000");
        String stored = user.get("pwd").getAsString();
        try {
            Result change = new Result();
            loggedIn("13900139000", "abc123").modifyPwd("abc123", "cba321", null, change);
            assertEquals(null, await(change).error);
            // A successful login with the new password proves the change took effect, since
            // loggedIn asserts no error.
            loggedIn("13900139000", "cba321");
        } finally {
            // Puts the old password back even when an assertion above failed, so other tests'
            // logins with abc123 keep working.
            user.addProperty("pwd", stored);
        }
    }
}
