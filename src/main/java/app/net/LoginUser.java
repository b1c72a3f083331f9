package app.net;

/**
 * The signed-in user, under the name some callers use (see CurrentUser).
 */
public class LoginUser extends CurrentUser {
}
