/*
 * Keeps a coin total next to its CoinItem list; the total is its own field and is not computed
 * from the list.
 */
package com.weltezo.health.entity;

import java.util.ArrayList;

public class Coin {
    public int totalCoin;
    public ArrayList<CoinItem> list;

    @Override
    public String toString() {
        return "Coin{" +
                "totalCoin=" + totalCoin +
                ", list=" + list +
                '}';
    }
}
