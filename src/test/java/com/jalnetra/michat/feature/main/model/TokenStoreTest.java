package com.jalnetra.michat.feature.main.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenStoreTest {

    @Test
    public void keepsTheTrimmedTokenAndIgnoresAnEmptyOne() {
        TokenStore.setToken("  abc  ");
        assertEquals("abc", TokenStore.getToken());
        TokenStore.setToken("");
        assertEquals("abc", TokenStore.getToken());
        assertTrue(TokenStore.hasToken());
        TokenStore.setToken("   ");
        assertFalse(TokenStore.hasToken());
    }
}
