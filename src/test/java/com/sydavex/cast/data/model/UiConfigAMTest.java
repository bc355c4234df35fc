package com.sydavex.cast.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import org.junit.Test;

public class UiConfigAMTest {
    private final Gson gson = new Gson();

    @Test
    public void missingKeysKeepScanAndPrivateCastOn() {
        UiConfigAM config = gson.fromJson("{\"tutorialHint\":\"scan me\"}", UiConfigAM.class);
        assertTrue(config.getScanEnabled());
        assertTrue(config.getPrivateCastEnabled());
        assertEquals("scan me", config.getTutorialHint());
        assertNull(config.getTutorialQrUrl());
    }

    @Test
    public void snakeCaseKeysAreAccepted() {
        UiConfigAM config = gson.fromJson(
                "{\"scan_enabled\":false,\"tutorial_qr_url\":\"http://x/q\",\"detect_title\":\"t\"}", UiConfigAM.class);
        assertFalse(config.getScanEnabled());
        assertEquals("http://x/q", config.getTutorialQrUrl());
        assertEquals("t", config.getDetectTitle());
    }
}
