/*
 * A list header marker identified by an int type; two headers are equal when their type values
 * match, such as Type.ALLOW_REPLY.
 */
package com.lanrodor.entities;

public class HeaderEntity {
    public int type;


    public HeaderEntity(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HeaderEntity)
            return this.type == ((HeaderEntity) obj).type;
        else
            return super.equals(obj);
    }

    public interface Type {
        int ALLOW_REPLY = 1;
    }
}
