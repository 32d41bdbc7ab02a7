/*
 * Braze (Appboy) stand-in: what to do with a message about to be displayed.
 */
package com.appboy.ui.inappmessage;

public enum InAppMessageOperation {
    DISPLAY_NOW, DISPLAY_LATER, DISCARD
}
