package standin;

import java.util.Map;

/**
 * The app config map (AppConfigReq) and the user agreement / privacy policy pages
 * (AppUserAgreementReq / AppUserPolicyReq); none needs a session.
 */
final class AppApi {

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("/mytio/config/app.tio_x", call -> call.state.config);
        routes.put("/mytio/app/agreement.tio_x", call -> new StandInServer.Page(call.state.pages.get("agreement")));
        routes.put("/mytio/app/policy.tio_x", call -> new StandInServer.Page(call.state.pages.get("policy")));
    }
}
