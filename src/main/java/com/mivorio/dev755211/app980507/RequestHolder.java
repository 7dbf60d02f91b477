/*
 * Mutable holder for one Glide Request; it starts null and each setRequest call replaces the
 * previous value.
 */
package com.mivorio.dev755211.app980507;

import com.bumptech.glide.request.Request;

/** Holds the Glide request of a target that doesn't keep its own. */
public class RequestHolder {
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
