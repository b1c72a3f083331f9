package start;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetra.michat.TioApplication;
import com.jalnetra.michat.feature.main.model.TokenStore;

import standin.ImServer;
import standin.Messages;
import standin.NetApi;
import standin.Safety;
import standin.StandInServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The manifest's Application, started as a phone would, after the stand-in server: the server
 * runs on a free loopback port (seed file from -Dseed, else stubs/server/seed.json) and the app is
 * pointed at it through the setting it reads for its API entry (the sticky entry of
 * "tio_bootstrap_txt", see BootstrapStore), and at the stand-in's DNS server for the list of
 * API entries (NetApi.settings). `server entry NAME MODE` sets how an entry answers (NetApi.set).
 */
public class StartApplication extends TioApplication {

    @Override
    public void onCreate() {
        // a new process: nothing of an earlier run in this JVM is signed in (static state stays
        // between tests); a blank token trims to "" (see TokenStore.setToken)
        TokenStore.setToken(" ");
        Phone.online(this);
        String seed = System.getProperty("seed", "");
        try {
            String base = seed.isEmpty() ? StandInServer.start() : StandInServer.start(Paths.get(seed));
            getSharedPreferences("tio_bootstrap_txt", Context.MODE_PRIVATE).edit()
                    .putString("sticky_api", base).commit();
            // the captcha service's stand-in (RetrofitFactory reads "captcha": base_url)
            getSharedPreferences("captcha", Context.MODE_PRIVATE).edit()
                    .putString("base_url", base + "/captcha-api/").commit();
            // the DNS stand-in and this run's token keys, for the resolver's TXT bootstrap
            SharedPreferences.Editor bootstrap = getSharedPreferences("tio_bootstrap_txt", Context.MODE_PRIVATE).edit();
            NetApi.settings().forEach(bootstrap::putString);
            bootstrap.commit();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        super.onCreate();
    }

    /** A `server` step: the other side acts. */
    static void server(String action) {
        if (Safety.act(StandInServer.state(), action)) {
            return;
        }
        if (standin.FriendApi.act(StandInServer.state(), action)) {
            return;
        }
        if (standin.MeApi.act(StandInServer.state(), action)) {
            return;
        }
        if (standin.GroupApi.act(StandInServer.state(), action)) {
            return;
        }
        if (standin.MediaApi.act(StandInServer.state(), action)) {
            return;
        }
        if (standin.BrowserApi.act(StandInServer.state(), action)) {
            return;
        }
        if (action.startsWith("entry ")) {
            NetApi.server(action.substring("entry ".length()));
            return;
        }
        if (im(action)) {
            return;
        }
        throw new UnsupportedOperationException("the stand-in server takes no actions yet: " + action);
    }

    /**
     * The IM server's actions (LOGIN a seeded user's login name, GROUP a group's id):
     * <pre>
     *   LOGIN says TEXT to LOGIN        a private text, e.g. "server bob says hi to ann"
     *   LOGIN says-group GROUP TEXT     a text to the group, e.g. "server bob says-group 20001 hello"
     *   LOGIN types to LOGIN            "typing…" to the friend
     *   LOGIN types-group GROUP         "typing…" to the group
     *   kick-out LOGIN MESSAGE          the user's IM connections are kicked out with the message
     *   drop LOGIN                      the user's IM connections drop without a word
     *   end-session LOGIN               the user's HTTP session ends (the token gets 1001), the IM line stays
     *   im-down SECONDS                 the IM server drops its lines and refuses new ones for that time
     * </pre>
     */
    private static boolean im(String action) {
        Matcher m;
        if ((m = Pattern.compile("(\\S+) says (.+) to (\\S+)").matcher(action)).matches()) {
            ImServer.sendText(m.group(1), m.group(3), m.group(2));
        } else if ((m = Pattern.compile("(\\S+) says-group (\\d+) (.+)").matcher(action)).matches()) {
            ImServer.sendGroupText(m.group(1), Integer.parseInt(m.group(2)), m.group(3));
        } else if ((m = Pattern.compile("(\\S+) types(?: to|-group) (\\S+)").matcher(action)).matches()) {
            Messages.typing(m.group(1), m.group(2));
        } else if ((m = Pattern.compile("kick-out (\\S+) (.+)").matcher(action)).matches()) {
            ImServer.kickOut(m.group(1), m.group(2));
        } else if ((m = Pattern.compile("drop (\\S+)").matcher(action)).matches()) {
            ImServer.drop(m.group(1));
        } else if ((m = Pattern.compile("end-session (\\S+)").matcher(action)).matches()) {
            StandInServer.state().signOut(StandInServer.state().userByLogin(m.group(1)).id);
            StandInServer.log("session of " + m.group(1) + " ended");
        } else if ((m = Pattern.compile("im-down (\\d+)").matcher(action)).matches()) {
            ImServer.down(Integer.parseInt(m.group(1)));
        } else {
            return false;
        }
        return true;
    }
}
