/*
 * Sets up each test by giving every media source a 100 ms duration with no preparation delay, then
 * starting StandInServer and returning it to the caller.
 */
package com.fensafen.halcon.ragazza3;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.StandInServer;

/**
 * The host's part of a test: media info so that MediaPlayer.create works under Robolectric, and
 * the stand-in servers. Call setUp before the application is first used.
 */
public final class Host {

	public static StandInServer setUp() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
		return StandInServer.start();
	}
}
