package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalnetra.michat.feature.main.model.TokenStore;
import com.nortanex.httpclient.model.response.ImLineResp;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.client.IMConfig;
import com.nortanex.imclient.model.ImLine;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.net.TokenHolder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;

/** What the start command and the tests share of the phone and of its IM lines on the stand-in server. */
public final class Phone {
    private Phone() {
    }

    /**
     * The token and the file provider's roots are kept in static fields, which outlive an earlier
     * test's app: they are forgotten, as a new process of the app starts without them.
     */
    public static void forgetEarlierApp() throws ReflectiveOperationException {
        TokenStore.setToken(" ");
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The phone is online (Robolectric's default network has no internet capability). */
    public static void online(Context context) {
        ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
    }

    /**
     * The phone's network goes off or comes back, as the host reports it: the active network and
     * its NetworkInfo, the default-network callbacks (onLost / onAvailable) and the connectivity broadcast.
     */
    public static void network(Context context, boolean on) {
        ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
        shadowOf(network.getActiveNetworkInfo()).setConnectionStatus(on);
        shadowOf(network.getActiveNetworkInfo()).setAvailableStatus(on);
        shadowOf(network).setDefaultNetworkActive(on);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The IM lines that the stand-in server gives the signed-in user, in its order (ImLineResp). */
    public static List<ImLine> imLines(String base, String token) throws IOException {
        String answer = new OkHttpClient().newCall(new Request.Builder().url(base + "/mytio/im/lines.tio_x")
                .header(StandInServer.TOKEN_HEADER, token).build()).execute().body().string();
        List<ImLine> lines = new ArrayList<>();
        for (ImLineResp line : new Gson().fromJson(new Gson().fromJson(answer, JsonObject.class).get("data"), ImLineResp[].class)) {
            lines.add(new ImLine(line.id, line.host, line.port, line.openSsl(), line.isBackup()));
        }
        return lines;
    }

    /** The user's IM client connecting on the live line (the second; the first is dead), without the message service. */
    public static ImClient connect(String base, String token) throws IOException {
        ImLine line = imLines(base, token).get(1);
        ImClient im = ImClient.getInstance();
        im.setHandshake(new TokenHolder(token));
        im.setLines(Collections.singletonList(line));
        im.setConfig(new IMConfig.IMConfigBuilder(line.host, line.port).setOpenSsl(line.openSsl).build());
        im.connect();
        return im;
    }
}
