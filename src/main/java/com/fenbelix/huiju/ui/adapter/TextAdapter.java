/*
 * Declares an empty public TextAdapter class with no fields or methods.
 */
package com.fenbelix.huiju.ui.adapter;

public class TextAdapter {

}
