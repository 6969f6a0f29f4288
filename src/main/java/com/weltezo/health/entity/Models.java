/*
 * Describes one car model entry: model and type strings, a detail name, several int and string
 * ids, an isAbroad int and a language id. CarModels wraps a list of these.
 */
package com.weltezo.health.entity;

public class Models {
    public String carModel;
    public int carSubDetailId;
    public String carType;
    public int detailId;
    public String detailName;
    public String diagCarModel;
    public int id;
    public int isAbroad;
    public int lanId;

    @Override
    public String toString() {
        return "Models{" +
                "carModel='" + carModel + '\'' +
                ", carSubDetailId=" + carSubDetailId +
                ", carType='" + carType + '\'' +
                ", detailId=" + detailId +
                ", detailName='" + detailName + '\'' +
                ", diagCarModel='" + diagCarModel + '\'' +
                ", id=" + id +
                ", isAbroad=" + isAbroad +
                ", lanId=" + lanId +
                '}';
    }
}
