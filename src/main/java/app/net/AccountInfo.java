package app.net;

/**
 * The signed-in user's bound phone and e-mail (the same as UserPrefs; "mail" is the e-mail).
 */
public class AccountInfo extends UserPrefs {

    public static String getMail() {
        return getEmail();
    }

    public static void setMail(String mail) {
        setEmail(mail);
    }
}
