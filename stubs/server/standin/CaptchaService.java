package standin;

import java.util.Map;

/**
 * Stands in for the outside captcha service (app.net.CaptchaApi: captcha/get, captcha/check under
 * its base URL, here "/captcha-api/"): a sum to work out; a right answer gives a ticket that the
 * API server takes once, in the "token" of a request that sends a code.
 */
final class CaptchaService {

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("/captcha-api/captcha/get", call -> {
            synchronized (call.state) {
                return call.state.safety.newCaptcha();
            }
        });
        routes.put("/captcha-api/captcha/check", call -> {
            synchronized (call.state) {
                String ticket = call.state.safety.solve(call.param("token"), call.param("answer"));
                if (ticket == null) {
                    throw new StandInServer.ApiError(1, "验证失败，请重试");
                }
                return java.util.Collections.singletonMap("ticket", ticket);
            }
        });
    }
}
