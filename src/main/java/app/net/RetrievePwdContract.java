package app.net;

/**
 * Resetting a forgotten password with a code sent to the account.
 */
public interface RetrievePwdContract {

    interface CountDownView {
        void onCountDown(int amount);

        void startCountDown();

        void onCountDownFinished();
    }

    interface NextView {
        void onNext();
    }

    interface ResetView {
        void onSuccess();
    }

    /** Moves on (onNext) once the captcha is solved. */
    interface SendCodeView extends NextView {
    }

    /** Moves on (onNext) with a code entered. */
    interface SmsVerifyView extends NextView {
    }

    interface CountDownFinishView {
    }
}
