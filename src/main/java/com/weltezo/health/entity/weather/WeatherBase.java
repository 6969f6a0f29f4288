/*
 * Top-level weather result: a status string plus a list of Weather entries.
 */
package com.weltezo.health.entity.weather;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherBase implements Serializable{
    public String status;
    public ArrayList<Weather> weather;
}
