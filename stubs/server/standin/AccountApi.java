/*
 * Serves password sign-in and the current user's profile from the shared State. Login finds the
 * user by login name and compares the password as an exact string. It answers with a session token
 * from State.signIn and the uid. The profile route first needs call.user() to yield the session's
 * user.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sign-in with account and password (LoginReq) and the signed-in user's profile (UserCurrReq).
 */
final class AccountApi {

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("/mytio/login.tio_x", AccountApi::login);
        routes.put("/mytio/user/curr.tio_x", call -> profile(call.user()));
    }

    private static Object login(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.state.userByLogin(call.param("loginname"));
        if (user == null) {
            throw new StandInServer.ApiError(1, "账号不存在");
        }
        if (!user.pwd.equals(call.param("pwd"))) {
            throw new StandInServer.ApiError(1, "密码错误");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", call.state.signIn(user));
        data.put("uid", user.id);
        return data;
    }

    /** The user as UserCurrResp reads it (no password). */
    static JsonObject profile(State.User user) {
        // Removing pwd after serialising keeps every other User field in the answer under its
        // field name.
        JsonObject profile = new Gson().toJsonTree(user).getAsJsonObject();
        profile.remove("pwd");
        return profile;
    }
}
