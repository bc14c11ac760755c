package com.galsaza.action.skin;

/** The skin's events, handed to the pages' observers. */
public class SkinInstaller {

    /** The skin changed: pages redraw with its colours and pictures. */
    public static class SkinChangeEvent {
    }
}
