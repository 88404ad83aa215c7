/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.cyronia.iqtypes;

public class PlaceholderModel {
}
