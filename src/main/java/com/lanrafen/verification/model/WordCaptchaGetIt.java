package com.lanrafen.verification.model;

/**
 * A word captcha (CaptchaApi.getWordCaptcha; no screen asks for one).
 */
public class WordCaptchaGetIt {
}
