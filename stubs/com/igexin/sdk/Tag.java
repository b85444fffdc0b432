// Part of the working replacement of the push SDK (see PushManager): one tag of a client.
package com.igexin.sdk;

public class Tag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
