package com.galsaza.model.qobuz;

import java.io.Serializable;

/** Base of the Qobuz items that lists and page extras carry. */
public class QobuzBaseItem implements Serializable {
}
