/*
 * A name and URL pair that can be written with Java serialization.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

public class ConfigUrl implements Serializable {
    /**
     * The fixed id of 1 keeps older serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public String name;
    public String url;

    @Override
    public String toString() {
        return "ConfigUrl{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
