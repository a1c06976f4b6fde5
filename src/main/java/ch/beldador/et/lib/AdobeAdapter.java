/*
 * An empty public class with no fields or methods.
 */
package ch.beldador.et.lib;

public class AdobeAdapter {
}
