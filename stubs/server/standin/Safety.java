package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The server's account-safety data: the security questions to choose from and each user's answers,
 * the verification codes sent to phones and e-mails (printed on the log instead of sent), the
 * captchas handed out and the tickets of those solved. The `server code N` / `server captcha N`
 * steps fix the next code / the next captcha's answer, as the user would read them.
 */
public final class Safety {

    public static final class Question {
        public String id;
        public String question;
        public int status;
    }

    public final List<Question> questions = new ArrayList<>();
    // user id → (question id → answer)
    final Map<Integer, Map<String, String>> answers = new HashMap<>();
    // phone or e-mail (as the app names it) → the code last sent to it
    private final Map<String, String> codes = new HashMap<>();
    // captcha token → its answer
    private final Map<String, String> captchas = new HashMap<>();
    private final Set<String> tickets = new HashSet<>();
    final Set<String> nonces = new HashSet<>();
    private final Random random = new Random();
    private String nextCode;
    private Integer nextCaptcha;

    /** A `server` step of the start command; false when it is not one of these. */
    public static boolean act(State state, String action) {
        String[] words = action.trim().split("\\s+");
        if (words.length == 2 && words[0].equals("code")) {
            synchronized (state) {
                state.safety.nextCode = words[1];
            }
            return true;
        }
        if (words.length == 2 && words[0].equals("captcha")) {
            synchronized (state) {
                state.safety.nextCaptcha = Integer.parseInt(words[1]);
            }
            return true;
        }
        return false;
    }

    /** A new code (six digits), or the one a step fixed. */
    String newCode() {
        String code = nextCode != null ? nextCode : String.format("%06d", random.nextInt(1_000_000));
        nextCode = null;
        return code;
    }

    /** Sends a new code to the phone or e-mail: the log shows it. */
    void sendCode(String to) {
        String code = newCode();
        codes.put(to, code);
        StandInServer.log("code " + code + " sent to " + to);
    }

    /** True when the code is the one sent to `to`. */
    boolean isCode(String to, String code) {
        return to != null && code != null && code.trim().equals(codes.get(to));
    }

    /** True when the code is the one sent to `to`; a code serves once. */
    boolean useCode(String to, String code) {
        if (!isCode(to, code)) {
            return false;
        }
        codes.remove(to);
        return true;
    }

    /** A new captcha: its token and question ("a + b = ?"). */
    Map<String, String> newCaptcha() {
        int sum = nextCaptcha != null ? nextCaptcha : 2 + random.nextInt(17);
        nextCaptcha = null;
        int a = Math.max(0, sum - 9) + random.nextInt(Math.min(9, sum) - Math.max(0, sum - 9) + 1);
        String token = UUID.randomUUID().toString().replace("-", "");
        captchas.put(token, String.valueOf(sum));
        Map<String, String> captcha = new HashMap<>();
        captcha.put("token", token);
        captcha.put("question", a + " + " + (sum - a) + " = ?");
        return captcha;
    }

    /** The ticket of a solved captcha, or null for a wrong answer (a captcha serves once). */
    String solve(String token, String answer) {
        String right = captchas.remove(token);
        if (right == null || answer == null || !right.equals(answer.trim())) {
            return null;
        }
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.add(ticket);
        return ticket;
    }

    /** True for a ticket of a solved captcha; a ticket serves once. */
    boolean useTicket(String ticket) {
        return ticket != null && tickets.remove(ticket);
    }
}
