package app.net;

/**
 * The wallet's balance in cents, as the server gave it last (see WalletActivity).
 */
public class WalletStore {
    private static volatile long balance;

    public static long getBalance() {
        return balance;
    }

    public static void setBalance(long cents) {
        balance = cents;
    }
}
