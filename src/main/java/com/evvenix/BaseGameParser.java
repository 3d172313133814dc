/*
 * Abstract base whose subclasses must implement the no-argument resetAll.
 */
package com.evvenix;

public abstract class BaseGameParser {

    public abstract void resetAll();
}
