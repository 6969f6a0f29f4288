package com.weltezo.health.entity;

import java.util.List;

public class CarSeries {
    public List<Series> data;
}
