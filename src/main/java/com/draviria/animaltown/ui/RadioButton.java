/*
 * Declares an empty public class with no fields or methods.
 */
package com.draviria.animaltown.ui;

public class RadioButton {
}
