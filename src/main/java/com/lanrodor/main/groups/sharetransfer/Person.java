/*
 * A serializable value holding one display name, which toString returns; the second constructor
 * argument is not stored.
 */
package com.lanrodor.main.groups.sharetransfer;

import java.io.Serializable;

public class Person implements Serializable {
    private final String name;

    public Person(String n, String e) {
        this.name = n;
    }

    public String getName() {
        return name;
    }


    @Override public String toString() {
        return name;
    }
}
