/*
 * Empty model; the theme presenter keeps all of the screen's state itself.
 */
package com.weltezo.health.ui.activity.theme;

public class ThemeModel implements ThemeContract.Model {

}
