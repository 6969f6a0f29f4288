/*
 * Holds three bracelet identification ints and is passed by Java serialization; toString only
 * formats them.
 */
package com.weltezo.ble.entity;

import java.io.Serializable;

public class Bracelet implements Serializable{

    public int braceletType,braceletStyle,braceletGeneration;


    @Override
    public String toString() {
        return "Bracelet{" +
                "braceletType=" + braceletType +
                ", braceletStyle=" + braceletStyle +
                ", braceletGeneration=" + braceletGeneration +
                '}';
    }
}
