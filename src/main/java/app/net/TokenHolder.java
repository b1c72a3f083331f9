package app.net;

import com.jalnetra.michat.feature.main.model.TokenStore;

/**
 * Body of the IM handshake (command 599): the login token.
 */
public class TokenHolder {
    public String token;

    public TokenHolder(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The app's token now (it may have changed since the last handshake), else this one.
     */
    public String getPendingToken() {
        return TokenStore.hasToken() ? TokenStore.getToken() : token;
    }
}
