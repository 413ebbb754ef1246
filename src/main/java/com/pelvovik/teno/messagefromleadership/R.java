package com.pelvovik.teno.messagefromleadership;

public final class R {
    private R() {
    }
}
