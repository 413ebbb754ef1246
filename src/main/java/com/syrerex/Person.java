/*
 * Serializable holder for one display name, which toString returns so lists show it as text.
 */
package com.syrerex;

import java.io.Serializable;

public class Person implements Serializable {

    private String name;

    public Person(String name, String email) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
