// Replacement for TextDrawable's ColorGenerator (the library is not served): only the DEFAULT
// instance that this app holds.
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {

    public static final ColorGenerator DEFAULT = new ColorGenerator();
}
