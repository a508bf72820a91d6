package com.sytevel.xiaoxin.tools;

/**
 * Handed to DiscoverUserAdapter for loading like avatars in the background; the adapter keeps it
 * but shows names only, so it needs no members.
 */
public class DrawableBackgroundDownloader {
}
