/*
 * Groups Products under one category name; toString prints each Product with Object's default
 * identity string, because Product has no toString of its own.
 */
package com.weltezo.health.entity;

import java.util.List;

public class ProductCat {
    public String catName;
    public List<Product> products;

    @Override
    public String toString() {
        return "ProductCat{" +
                "catName='" + catName + '\'' +
                ", products=" + products +
                '}';
    }
}
