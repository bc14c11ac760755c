package com.galsaza.model.tidal;

/** The speaker's answer to a TIDAL login or logout. */
public class TiDalLoginBaseItem {
}
