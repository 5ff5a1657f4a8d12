/*
 * Serializable bean holding two raw, untyped lists, popular and more, whose setters and getters
 * store and return the caller's list references directly.
 */
package com.brivetor.android.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Payment implements Serializable {

    private static final long serialVersionUID = -7069678341588863833L;

    /**
     * Both raw lists stay null until their setters run.
     */
    private ArrayList popular;
    private ArrayList more;

    public Payment() {
    }

    public void setPopular(ArrayList popular) {
        this.popular = popular;
    }

    public void setMore(ArrayList more) {
        this.more = more;
    }

    public ArrayList getMore() {
        return more;
    }

    public ArrayList getPopular() {
        return popular;
    }
}
