package com.galsaza.model.newiheartradio.model;

/** A podcast found by search. */
public class TalkShowItem extends IHeartRadioItem {
}
