package com.lanrafen.verification.model;

/**
 * A solved captcha: the ticket that a request sending a code carries.
 */
public class CaptchaCheckIt {
    public String ticket;
}
