/*
 * Adds the registration, account-recovery and account-change routes to the shared route map. The
 * handlers lock the shared State while they read and change users, friends, groups and safety, so
 * those steps do not interleave with other handlers that lock the same object. byAccount finds an
 * account by login name, id, phone or e-mail. Codes are sent and spent through state.safety under
 * the account string as the client typed it, so the code-taking routes must get that same string.
 * Refusals leave as ApiError code 1 with a message text.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registering, getting back into an account (a new password by mail, a code, security questions),
 * the security questions, binding and changing the phone / e-mail, changing the password, the
 * reminder switch and deleting the account. Codes are sent only after a solved captcha (its ticket
 * comes as "token", see CaptchaService).
 */
final class AccountSafeApi {

    /**
     * Both question lambdas go through answered, so verifying and changing the password by
     * security answer accept the same tioid, questionid and answer. The latter then applies
     * setPwd's length rule.
     */
    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("/mytio/register/1.tio_x", AccountSafeApi::register);
        routes.put("/mytio/user/retrievePwd.tio_x", AccountSafeApi::retrievePwd);
        routes.put("/mytio/user/accountCode.tio_x", AccountSafeApi::accountCode);
        routes.put("/mytio/user/resetPwd.tio_x", AccountSafeApi::resetPwd);
        routes.put("/mytio/login/code.tio_x", AccountSafeApi::codeLogin);
        routes.put("/mytio/user/bindCode.tio_x", AccountSafeApi::bindCode);
        routes.put("/mytio/user/bind.tio_x", AccountSafeApi::bind);
        routes.put("/mytio/user/rebind.tio_x", AccountSafeApi::rebind);
        routes.put("/mytio/user/updatePwd.tio_x", AccountSafeApi::updatePwd);
        routes.put("/mytio/user/updateRemind.tio_x", AccountSafeApi::updateRemind);
        routes.put("/mytio/user/delete.tio_x", AccountSafeApi::delete);
        routes.put("/mytio/question/list.tio_x", AccountSafeApi::questions);
        routes.put("/mytio/question/set.tio_x", AccountSafeApi::setQuestions);
        routes.put("/mytio/question/verify.tio_x", call -> {
            answered(call);
            return "ok";
        });
        routes.put("/mytio/question/updatePwd.tio_x", call -> {
            setPwd(answered(call), call.param("pwd"));
            return "ok";
        });
    }

    private static StandInServer.ApiError refused(String msg) {
        return new StandInServer.ApiError(1, msg);
    }

    /**
     * Whitespace-only input counts as empty, so a blank field is treated as missing.
     */
    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The user whose login name, id, phone or e-mail this is. */
    private static State.User byAccount(State state, String account) {
        if (empty(account)) {
            return null;
        }
        // Returns the first user, in the iteration order of users, whose login name, id as text,
        // phone or e-mail equals the string exactly. For example "10002" matches the user with id
        // 10002, and also any user whose login name is "10002", whichever comes first.
        for (State.User user : state.users.values()) {
            if (account.equals(user.loginname) || account.equals(String.valueOf(user.id))
                    || account.equals(user.phone) || account.equals(user.email)) {
                return user;
            }
        }
        return null;
    }

    private static State.User existing(State state, String account) throws StandInServer.ApiError {
        State.User user = byAccount(state, account);
        if (user == null) {
            throw refused("账号不存在");
        }
        return user;
    }

    /** Refuses a phone / e-mail that another user than `self` (null: anyone) has. */
    private static void free(State state, String account, State.User self) throws StandInServer.ApiError {
        State.User owner = byAccount(state, account);
        // The caller's own record passes, so binding one's current phone again is allowed; with
        // self null, any owner refuses. The message depends on whether the string contains an @.
        if (owner != null && owner != self) {
            throw refused(account.contains("@") ? "该邮箱已被使用" : "该手机号已被使用");
        }
    }

    private static void setPwd(State.User user, String pwd) throws StandInServer.ApiError {
        // Checked before anything is stored, so a short password leaves the user unchanged; the
        // length counts the untrimmed string.
        if (empty(pwd) || pwd.length() < 6) {
            throw refused("密码至少6位");
        }
        user.pwd = pwd;
    }

    /** Where the account's codes and mails go: the phone or e-mail it names, else its own. */
    private static String destination(State.User user, String account) throws StandInServer.ApiError {
        // Example: account "alice" (a login name) on a user with both e-mail and phone gives the
        // e-mail; an account equal to the user's phone gives that phone.
        if (account.equals(user.phone) || account.equals(user.email)) {
            return account;
        }
        if (!empty(user.email)) {
            return user.email;
        }
        if (!empty(user.phone)) {
            return user.phone;
        }
        throw refused("该账号未绑定手机或邮箱");
    }

    private static void ticket(StandInServer.Call call) throws StandInServer.ApiError {
        // The captcha ticket arrives in the token parameter; a false from useTicket refuses before
        // any code is sent.
        if (!call.state.safety.useTicket(call.param("token"))) {
            throw refused("请先完成安全验证");
        }
    }

    private static Object register(StandInServer.Call call) throws StandInServer.ApiError {
        State state = call.state;
        // The duplicate checks, the id choice and the put sit under one lock, so two registrations
        // cannot both pass the checks and take the same id.
        synchronized (state) {
            String loginname = call.param("loginname");
            String phone = call.param("phone");
            String email = call.param("email");
            // byAccount also matches ids, phones and e-mails, so a login name equal to another
            // user's phone or id is refused too.
            if (!empty(loginname) && byAccount(state, loginname) != null) {
                throw refused("该账号已被注册");
            }
            if (!empty(phone)) {
                free(state, phone, null);
            }
            if (!empty(email)) {
                free(state, email, null);
                // Only an e-mail needs a code to register; a phone is only checked for being free.
                if (!state.safety.useCode(email, call.param("code"))) {
                    throw refused("验证码错误");
                }
            }
            String invite = call.param("invitecode");
            // With inviteEnable set to "1" a code is required. Whether or not it is set, any code
            // that is given must be one of inviteCodes after trimming.
            if ("1".equals(state.config.get("inviteEnable")) && empty(invite)) {
                throw refused("请输入邀请码");
            }
            if (!empty(invite) && !state.inviteCodes.contains(invite.trim())) {
                throw refused("邀请码无效");
            }
            State.User user = new State.User();
            // setPwd runs before the id is taken and the user stored, so a short password leaves
            // State untouched.
            setPwd(user, call.param("pwd"));
            // New ids follow the largest existing one: users 10001 and 10005 give 10006. With no
            // users, orElse gives 10000, so the first id is 10001.
            user.id = state.users.keySet().stream().max(Integer::compare).orElse(10000) + 1;
            user.loginname = empty(loginname) ? String.valueOf(user.id) : loginname.trim();
            user.nick = empty(call.param("nick")) ? user.loginname : call.param("nick");
            user.sign = "";
            user.phone = empty(phone) ? null : phone;
            user.email = empty(email) ? null : email;
            state.users.put(user.id, user);
            StandInServer.log("registered " + user.id + " " + user.loginname);
            Map<String, Object> data = new HashMap<>();
            data.put("uid", user.id);
            data.put("loginname", user.loginname);
            return new StandInServer.Said("注册成功，您的账号是" + user.loginname + "，请登录", data);
        }
    }

    /** The old way back in: a new password, mailed (printed on the log). */
    private static Object retrievePwd(StandInServer.Call call) throws StandInServer.ApiError {
        synchronized (call.state) {
            State.User user = existing(call.state, call.param("account"));
            // destination runs before the password changes, so an account with neither phone nor
            // e-mail is refused and keeps its old password.
            String to = destination(user, call.param("account"));
            // A fresh code from safety.newCode becomes the password itself and is only written to
            // the log.
            user.pwd = call.state.safety.newCode();
            StandInServer.log("new password " + user.pwd + " of " + user.loginname + " sent to " + to);
            return new StandInServer.Said("新密码已发送至" + to, null);
        }
    }

    private static Object accountCode(StandInServer.Call call) throws StandInServer.ApiError {
        synchronized (call.state) {
            State.User user = existing(call.state, call.param("account"));
            String to = destination(user, call.param("account"));
            // The ticket check comes after the account and destination checks, so those refusals
            // never reach useTicket.
            ticket(call);
            // The code is stored under the account string as given, not under the destination, so
            // resetPwd and codeLogin must send the same string.
            call.state.safety.sendCode(call.param("account"));
            StandInServer.log("(the code of " + call.param("account") + " goes to " + to + ")");
            return null;
        }
    }

    private static Object resetPwd(StandInServer.Call call) throws StandInServer.ApiError {
        synchronized (call.state) {
            State.User user = existing(call.state, call.param("account"));
            if (!call.state.safety.useCode(call.param("account"), call.param("code"))) {
                throw refused("验证码错误");
            }
            setPwd(user, call.param("pwd"));
            return null;
        }
    }

    private static Object codeLogin(StandInServer.Call call) throws StandInServer.ApiError {
        synchronized (call.state) {
            State.User user = existing(call.state, call.param("account"));
            if (!call.state.safety.useCode(call.param("account"), call.param("code"))) {
                throw refused("验证码错误");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("token", call.state.signIn(user));
            data.put("uid", user.id);
            return data;
        }
    }

    /** The signed-in caller, or null (a code for an account being registered). */
    private static State.User signedIn(StandInServer.Call call) {
        try {
            // call.user() refuses with ApiError when there is no valid session; here that only
            // means nobody is signed in.
            return call.user();
        } catch (StandInServer.ApiError e) {
            return null;
        }
    }

    private static Object bindCode(StandInServer.Call call) throws StandInServer.ApiError {
        synchronized (call.state) {
            String account = call.param("account");
            if (empty(account)) {
                // Type "2" is a phone and anything else is worded as an e-mail, in line with
                // setAccount's "2" and "3".
                throw refused("2".equals(call.param("type")) ? "请输入手机号" : "请输入邮箱");
            }
            // When signedIn gives null, as during registration, any existing owner of the address
            // refuses.
            free(call.state, account, signedIn(call));
            ticket(call);
            call.state.safety.sendCode(account);
            return null;
        }
    }

    private static void setAccount(State.User user, String type, String account) throws StandInServer.ApiError {
        if ("2".equals(type)) {
            user.phone = account;
        } else if ("3".equals(type)) {
            user.email = account;
        } else {
            throw refused("未知的绑定类型");
        }
    }

    private static Object bind(StandInServer.Call call) throws StandInServer.ApiError {
        synchronized (call.state) {
            State.User me = call.user();
            // The uid in the request must be the session's own id, so one session cannot bind an
            // address to another account.
            if (!String.valueOf(me.id).equals(call.param("uid"))) {
                throw refused("无权操作");
            }
            String account = call.param("account");
            free(call.state, account, me);
            if (!call.state.safety.useCode(account, call.param("code"))) {
                throw refused("验证码错误");
            }
            setAccount(me, call.param("type"), account);
            return null;
        }
    }

    private static Object rebind(StandInServer.Call call) throws StandInServer.ApiError {
        synchronized (call.state) {
            State.User me = call.user();
            // Type "2" compares against the current phone and anything else against the current
            // e-mail. With nothing bound, old is null and the request is refused.
            String old = "2".equals(call.param("type")) ? me.phone : me.email;
            String account = call.param("account");
            if (old == null || !old.equals(call.param("oldaccount"))) {
                throw refused("原账号不符");
            }
            // The nonce is recorded before the later checks, so it is used up even when the
            // request then fails. A missing nonce is stored as the text "null", so a second
            // request without one is refused.
            if (!call.state.safety.nonces.add(String.valueOf(call.param("nonce")))) {
                throw refused("请勿重复提交");
            }
            free(call.state, account, me);
            // isCode is used for the old code here, and useCode for it runs only after the new
            // code has matched.
            if (!call.state.safety.isCode(old, call.param("oldcode"))
                    || !call.state.safety.useCode(account, call.param("code"))) {
                throw refused("验证码错误");
            }
            call.state.safety.useCode(old, call.param("oldcode"));
            setAccount(me, call.param("type"), account);
            return null;
        }
    }

    private static Object updatePwd(StandInServer.Call call) throws StandInServer.ApiError {
        synchronized (call.state) {
            State.User me = call.user();
            // initpwd must equal the stored password exactly; a missing initpwd never equals it.
            if (!me.pwd.equals(call.param("initpwd"))) {
                throw refused("原密码错误");
            }
            setPwd(me, call.param("newpwd"));
            return null;
        }
    }

    private static Object updateRemind(StandInServer.Call call) throws StandInServer.ApiError {
        synchronized (call.state) {
            State.User me = call.user();
            String flag = call.param("remindflag");
            // Only "1" or "2" pass, so parseInt below cannot throw.
            if (!"1".equals(flag) && !"2".equals(flag)) {
                throw refused("参数错误");
            }
            me.msgremindflag = Integer.parseInt(flag);
            return null;
        }
    }

    private static Object delete(StandInServer.Call call) throws StandInServer.ApiError {
        synchronized (call.state) {
            State.User me = call.user();
            // Besides the user record, the user's friend list, each listed friend's set, its group
            // memberships, its security answers and its sessions are removed, all under the one
            // lock.
            call.state.users.remove(me.id);
            Set<Integer> friends = call.state.friends.remove(me.id);
            if (friends != null) {
                for (Integer friend : friends) {
                    call.state.friends.get(friend).remove(me.id);
                }
            }
            for (State.Group group : call.state.groups.values()) {
                // Integer.valueOf makes remove look for the element value; were members a List, a
                // plain int would call List.remove(int), which removes by index.
                group.members.remove(Integer.valueOf(me.id));
            }
            call.state.safety.answers.remove(me.id);
            call.state.signOut(me.id);
            StandInServer.log("deleted " + me.id + " " + me.loginname);
            return null;
        }
    }

    /** Without tioid the questions to choose from; with it those the account has answered. */
    private static Object questions(StandInServer.Call call) throws StandInServer.ApiError {
        synchronized (call.state) {
            if (empty(call.param("tioid"))) {
                return call.state.safety.questions;
            }
            Map<String, String> answers = call.state.safety.answers.get(existing(call.state, call.param("tioid")).id);
            if (answers == null) {
                throw refused("该账号未设置密保问题");
            }
            List<Safety.Question> set = new ArrayList<>();
            for (Safety.Question question : call.state.safety.questions) {
                if (answers.containsKey(question.id)) {
                    set.add(question);
                }
            }
            return set;
        }
    }

    private static final class Answer {
        String questionId;
        String answer;
    }

    private static Object setQuestions(StandInServer.Call call) throws StandInServer.ApiError {
        synchronized (call.state) {
            State.User me = call.user();
            List<Answer> given = null;
            try {
                // Malformed JSON makes Gson throw a RuntimeException; it is swallowed so that the
                // null check below refuses it like a missing list.
                given = new Gson().fromJson(call.param("questions"), new TypeToken<List<Answer>>() {
                }.getType());
            } catch (RuntimeException ignored) {
            }
            if (given == null || given.size() != 3) {
                throw refused("请设置三个密保问题");
            }
            Map<String, String> answers = new HashMap<>();
            for (Answer answer : given) {
                boolean known = call.state.safety.questions.stream()
                        .anyMatch(q -> q.status == 1 && q.id.equals(answer.questionId));
                if (!known || empty(answer.answer)) {
                    throw refused("请选择问题并填写答案");
                }
                answers.put(answer.questionId, answer.answer.trim());
            }
            // The map is keyed by question id, so naming one question twice shrinks it: ids A, A,
            // B give size 2.
            if (answers.size() != 3) {
                throw refused("三个问题不能相同");
            }
            // The new answers replace any earlier set as a whole; they are stored trimmed.
            call.state.safety.answers.put(me.id, answers);
            return "ok";
        }
    }

    /** The account of "tioid" when "answer" is its answer to "questionid". */
    private static State.User answered(StandInServer.Call call) throws StandInServer.ApiError {
        synchronized (call.state) {
            State.User user = existing(call.state, call.param("tioid"));
            Map<String, String> answers = call.state.safety.answers.get(user.id);
            String right = answers == null ? null : answers.get(call.param("questionid"));
            String answer = call.param("answer");
            // The stored answer is already trimmed; the given one is trimmed here and compared
            // ignoring case, so " Blue " matches "blue". A missing record, question or answer
            // refuses.
            if (right == null || answer == null || !right.equalsIgnoreCase(answer.trim())) {
                throw refused("密保答案错误");
            }
            return user;
        }
    }
}
