package com.lanrafen.verification.model;

/**
 * A captcha to solve: its token and the question shown.
 */
public class CaptchaGetIt {
    public String token;
    public String question;
}
