package com.galsaza.model.newiheartradio.model;

/** A station found by search. */
public class StationItem extends IHeartRadioItem {
}
