package app.net;

/**
 * The answer to a typing notice (TypingReq): nothing to do with it; a lost notice simply expires
 * on the other side.
 */
public class TypingReqCallback extends HttpCallback2<String> {

    @Override
    public void onSuccess(String data) {
    }
}
