package com.galsaza.model.newiheartradio.model;

/** An artist found by search. */
public class ArtistItem extends IHeartRadioItem {
}
