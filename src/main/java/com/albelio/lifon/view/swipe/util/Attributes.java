/*
 * Declares a two-value Mode enum, Single or Multiple, nested in a holder class.
 */
package com.albelio.lifon.view.swipe.util;

public class Attributes {
    public enum Mode {Single, Multiple}
}
