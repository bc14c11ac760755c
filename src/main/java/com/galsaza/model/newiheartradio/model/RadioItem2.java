package com.galsaza.model.newiheartradio.model;

/** A podcast (talk show). */
public class RadioItem2 extends IHeartRadioItem {
}
